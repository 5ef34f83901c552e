/*
 * Drives the session screens of one task through the UI and checks what the list, the add and edit
 * forms and the task and project totals show, plus the duration text helpers and the date-range
 * sums. Before each test, makeTask builds sub-project Alpha under project 1 and task Write inside
 * it, and openSessions walks from the launch screen to Write's sessions, so sessions added
 * beforehand appear there. pick and pickDate act on the most recently shown dialog, so each must
 * directly follow the tap that opened it. Prices are per hour, so a cost is seconds ÷ 3600 ×
 * price.
 */
package com.garrirex.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.daos.SessionDao;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.ui.session.activities.EditSessionActivity;
import com.garrirex.projectmanager.ui.session.activities.NewSessionActivity;
import com.garrirex.projectmanager.utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

public class SessionsTest extends AppTest {

    private Project alpha;
    private Task task;

    @Before
    public void makeTask() {
        // Alpha is the only child of project 1 here, so it is row 0 on the launch screen, which
        // openSessions relies on.
        alpha = new Project("Alpha", ProjectDao.getById(1));
        task = new Task("Write", alpha);
    }

    /** Opens the sessions tab of the task Write. */
    private Activity openSessions() {
        host.launch();
        // Row 0 is Alpha; tab 1 of a project lists its tasks, and row 0 there is Write.
        tapRow(0);
        tab(1);
        return tapRow(0);
    }

    /** Sets the three pickers of the duration (or time) dialog and confirms. */
    private void pick(int hours, int minutes, int seconds) {
        // The cast needs the latest dialog to be the one just opened by a duration or time tap;
        // the same picker ids serve both.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.npHours)).setValue(hours);
        ((NumberPicker) dialog.findViewById(R.id.npMinutes)).setValue(minutes);
        ((NumberPicker) dialog.findViewById(R.id.npSeconds)).setValue(seconds);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Months are zero-based, as in DatePickerDialog.updateDate, so 0 is January and 4 is May.
     */
    private void pickDate(Activity form, int year, int month, int day) {
        tap(form.findViewById(R.id.tvDate));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void listShowsNameCostDurationAndDate() throws Exception {
        // GregorianCalendar months count from zero, so month 2 shows as 03 in the row's
        // day/month/year date.
        Date date = new GregorianCalendar(2026, 2, 4, 10, 15).getTime();
        // 5400 s at 20 per hour gives 1.5 × 20 = 30.0 and 01:30:00.
        task.addSession(date, 5400, 20, "Morning", "");
        Task idle = new Task("Idle", alpha);
        // Idle is dated one second after Write, so in Alpha's task list, which puts older tasks of
        // a state first, Idle is row 1 and Write keeps row 0.
        idle.setDate(new Date(task.getDate().getTime() + 1000));
        idle.update();
        openSessions();

        // A row reads initial letter, name, duration, cost, then date and time.
        assertEquals(Arrays.asList("M | Morning | 01:30:00 | 30.0 | 04/03/2026 10:15"), AppHost.rows(host.top()));

        // Back leads to Alpha's task list, where row 1 is Idle, which has no sessions.
        host.back();
        tapRow(1);
        assertEquals(Collections.emptyList(), items());
        assertEquals("There are no sessions yet.", text(R.id.tvNoElements));
    }

    @Test
    public void addStoresTheSessionAndEveryTotalFollows() {
        openSessions();
        Activity form = tap(R.id.btAdd);
        assertTrue(form instanceof NewSessionActivity);
        Spinner tasks = form.findViewById(R.id.spinnerTask);
        // Opened from a task, the form offers just that task, locks the spinner and starts the
        // duration at zero.
        assertEquals(1, tasks.getCount());
        assertFalse(tasks.isEnabled());
        assertEquals("00:00:00", ((android.widget.TextView) form.findViewById(R.id.tvTotalDuration)).getText().toString());

        tap(form.findViewById(R.id.tvTotalDuration));
        // 1 h 30 min 15 s = 3600 + 1800 + 15 = 5415 seconds.
        pick(1, 30, 15);
        pickDate(form, 2026, 0, 5);
        tap(form.findViewById(R.id.tvTime));
        pick(9, 5, 0);
        type(R.id.editSessionTitle, "Morning");
        // With no price entered, saving keeps the form open, shows the price error and stores
        // nothing.
        assertEquals(form, clickMenu(R.id.menuSave));
        assertEquals(string(R.string.sessionPricePerHourError), toast());
        assertEquals(0, TaskDao.getById(task.getId()).getSessions().size());
        ShadowToast.reset();
        // A lone decimal point is refused like an empty price.
        type(R.id.editPricePerHour, ".");
        assertEquals(form, clickMenu(R.id.menuSave));
        assertEquals(string(R.string.sessionPricePerHourError), toast());

        type(R.id.editPricePerHour, "20");
        Activity screen = clickMenu(R.id.menuSave);
        Session session = TaskDao.getById(task.getId()).getSessions().get(0);
        assertEquals(5415, session.getTotalDuration());
        // Compared in whole seconds, so milliseconds left in the stored date do not matter.
        assertEquals(new GregorianCalendar(2026, 0, 5, 9, 5, 0).getTimeInMillis() / 1000, session.getDate().getTime() / 1000);
        // 5415 / 3600 × 20 = 30.0833…, printed at full double precision.
        assertEquals(Arrays.asList("M | Morning | 01:30:15 | 30.083333333333336 | 05/01/2026 09:05"), AppHost.rows(screen));
        // Tab 1 of the task screen holds its details; back then reaches Alpha, whose tab 2 shows
        // the project's totals, which include the new session.
        tab(1);
        assertEquals("01:30:15", text(R.id.tvDuration));
        assertEquals("30.083333333333336", text(R.id.tvCost));
        host.back();
        tab(2);
        assertEquals("01:30:15", text(R.id.tvDuration));
        assertEquals("30.083333333333336", text(R.id.tvCost));
    }

    @Test
    public void fromAProjectWithNoTaskSavingAsksForATask() {
        // Created after Alpha, Empty is row 1 on the launch screen and has no task.
        Project empty = new Project("Empty", ProjectDao.getById(1));
        host.launch();
        // Timing the project, then stopping, opens the form on the project, with no task.
        tap(row(1).findViewById(R.id.btPlayPauseChrono));
        Activity form = tap(R.id.btStop);
        assertTrue(form instanceof NewSessionActivity);
        assertEquals("Empty", ((Spinner) form.findViewById(R.id.spinnerProject)).getSelectedItem().toString());
        // The task spinner is empty, so saving must be refused even with a valid price.
        assertEquals(0, ((Spinner) form.findViewById(R.id.spinnerTask)).getCount());
        type(R.id.editPricePerHour, "20");

        assertEquals(form, clickMenu(R.id.menuSave));
        assertEquals(string(R.string.noTaskSelected), toast());
        // Nothing was stored for the project, so its total stays zero.
        assertEquals(0, empty.getTotalDuration());
    }

    @Test
    public void editChangesTheSessionAndRefusesAnEmptyPriceOrName() throws Exception {
        task.addSession(new GregorianCalendar(2026, 2, 4, 10, 15).getTime(), 5400, 20, "Morning", "");
        openSessions();
        Activity form = tap(row(0).findViewById(R.id.btEditSession));
        assertTrue(form instanceof EditSessionActivity);
        // Field texts in order: name, date, time, duration, price per hour, with the price 20
        // shown as 20.0.
        assertEquals("Morning | 04/03/2026 | 10:15:00 | 01:30:00 | 20.0",
                AppHost.texts(form.findViewById(R.id.content)));

        // Each refused save below keeps the form open and leaves the stored session as it was.
        type(R.id.editPricePerHour, "");
        assertEquals(form, clickMenu(R.id.menuSave));
        assertEquals(string(R.string.sessionPricePerHourError), toast());
        type(R.id.editPricePerHour, "30");
        type(R.id.editSessionTitle, "");
        assertEquals(form, clickMenu(R.id.menuSave));
        assertEquals(string(R.string.sessionNameError), toast());
        assertEquals("Morning", TaskDao.getById(task.getId()).getSessions().get(0).getName());
        // The title is still empty here, yet the price error shows, so the price is checked before
        // the name.
        type(R.id.editPricePerHour, ".");
        assertEquals(form, clickMenu(R.id.menuSave));
        assertEquals(string(R.string.sessionPricePerHourError), toast());
        type(R.id.editPricePerHour, "30");

        type(R.id.editSessionTitle, "Evening");
        pickDate(form, 2026, 4, 6);
        tap(form.findViewById(R.id.tvTime));
        pick(18, 30, 0);
        tap(form.findViewById(R.id.tvTotalDuration));
        // 2 h = 7200 s; at the new price of 30 per hour that costs 60.0.
        pick(2, 0, 0);
        Activity screen = clickMenu(R.id.menuSave);
        assertEquals(Arrays.asList("E | Evening | 02:00:00 | 60.0 | 06/05/2026 18:30"), AppHost.rows(screen));
        Session session = TaskDao.getById(task.getId()).getSessions().get(0);
        assertEquals(30.0, session.getPricePerHour(), 0);
        assertEquals(7200, session.getTotalDuration());
        // Whole Date equality, so the stored time must carry no leftover milliseconds.
        assertEquals(new GregorianCalendar(2026, 4, 6, 18, 30, 0).getTime(), session.getDate());
    }

    @Test
    public void durationTextRoundTrips() {
        assertEquals("00:00:00", Tools.getTimeToString(0));
        assertEquals("01:02:05", Tools.getTimeToString(3725));
        // 360059 = 100 × 3600 + 59: hours are not wrapped at 24 and take three digits when needed.
        assertEquals("100:00:59", Tools.getTimeToString(360059));
        // Parsing inverts the format: 1 × 3600 + 2 × 60 + 5 = 3725.
        assertEquals(3725, Tools.getTimeFromString("01:02:05"));
        assertEquals(360059, Tools.getTimeFromString(Tools.getTimeToString(360059)));
    }

    @Test
    public void sumsBetweenDatesAndTheTaskDuration() throws Exception {
        Date first = new GregorianCalendar(2026, 0, 1, 10, 0).getTime();
        Date second = new GregorianCalendar(2026, 0, 2, 10, 0).getTime();
        // Two sessions a day apart, 100 s at the first instant and 20 s at the second; Other adds
        // 5 s to a different task of Alpha.
        task.addSession(first, 100, 0, "", "");
        task.addSession(second, 20, 0, "", "");
        new Task("Other", alpha).addSession(second, 5, 0, "", "");
        // The task built here holds the sessions it was given, each with its own default name.
        assertEquals("[Session 0, Session 1]", task.getSessions().toString());

        // 100 + 20; Other's 5 s does not count for this task.
        assertEquals(120, TaskDao.getById(task.getId()).getTotalDuration());
        // Only 20: a session dated exactly at the start is left out of the from-date sum.
        assertEquals(20, task.getTotalDurationFromDate(first));
        // Both bounds are inclusive here, so 100 + 20 = 120.
        assertEquals(120, task.getTotalDurationBetween(first, second));
        // Moving each bound inward by one millisecond excludes both sessions.
        assertEquals(0, task.getTotalDurationBetween(new Date(first.getTime() + 1), new Date(second.getTime() - 1)));
        // The project sums all its tasks: 120 + 5.
        assertEquals(125, alpha.getTotalDuration());
    }
}
