/*
 * Checks the chrono from the user's side: the strip on the task screen, the notification the
 * service posts, the session form that stop opens, and the effect of deleting a timed item. Before
 * each test, a project Sub under the base project and a task Task in it exist, so the launch
 * list's first row is Sub and its tab 1 lists Task. Time passes for real through host.pass, which
 * sleeps and advances the main looper, so assertions use lower bounds rather than exact seconds.
 * The last two tests call ChronoService directly, the final one on a separate service of its own.
 */
package com.garrirex.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.garrirex.projectmanager.events.ChronoPlayPauseRequestEvent;
import com.garrirex.projectmanager.events.ChronoTickEvent;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.services.ChronoService;
import com.garrirex.projectmanager.ui.session.activities.NewSessionActivity;
import com.garrirex.projectmanager.utils.Tools;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ChronoTest extends AppTest {

    private Project sub;
    private Task task;

    @Before
    public void makeTask() {
        // Runs after AppTest's startHost has emptied the database, so Sub and Task are there when
        // the first screen loads.
        sub = new Project("Sub", ProjectDao.getById(1));
        task = new Task("Task", sub);
    }

    /** Opens Sub's tasks tab. */
    private Activity openTasks() {
        host.launch();
        tapRow(0);
        return tab(1);
    }

    private View strip() {
        return host.top().findViewById(R.id.chronoLayout);
    }

    private String chrono() {
        return AppHost.texts(strip());
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 1, or null when none is, as after a stop.
        return shadowOf(manager).getNotification(1);
    }

    /** Selects a row with its flip checkbox, deletes it from the contextual bar and confirms. */
    private void deleteRow(int position) {
        select(position);
        action(R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The strip's time in seconds. */
    private long seconds() {
        // The strip's texts begin with the time and then the item, joined by " | ", so the first
        // part of the split is the time.
        return Tools.getTimeFromString(chrono().split(" \\| ")[0]);
    }

    @Test
    public void playTimesTheTaskPausesAndResumes() {
        openTasks();
        assertFalse(strip().isShown());

        tap(row(0).findViewById(R.id.btPlayPauseChrono));
        assertTrue(strip().isShown());
        // The strip names the timed item as project/task.
        assertTrue(chrono().endsWith(" | Sub/Task"));
        long started = seconds();
        // 2100 ms rather than 2000 leaves room for the tick to land, so at least two seconds show
        // by the next reading.
        host.pass(2100);
        assertTrue(seconds() >= started + 2);

        tap(R.id.btPlayPause);
        assertTrue(host.chronoService.isInPause());
        long paused = seconds();
        host.pass(1500);
        // While paused, the shown time is held exactly even after 1.5 s.
        assertEquals(paused, seconds());
        // The strip's two texts match the notification's text and info text, in that order.
        assertEquals(chrono(), notification().extras.getString(Notification.EXTRA_TEXT)
                + " | " + notification().extras.getString(Notification.EXTRA_INFO_TEXT));

        tap(R.id.btPlayPause);
        host.pass(1100);
        // After resuming, 1.1 s must add at least one second to the paused value.
        assertTrue(seconds() >= paused + 1);
    }

    @Test
    public void stopOpensTheSessionFormWithTheTimedWork() throws Exception {
        openTasks();
        long before = System.currentTimeMillis();
        tap(row(0).findViewById(R.id.btPlayPauseChrono));
        long after = System.currentTimeMillis();
        host.pass(2100);

        // Stop ends the service and opens the session form, which tap returns as the new top
        // screen.
        Activity form = tap(R.id.btStop);
        assertTrue(form instanceof NewSessionActivity);
        assertFalse(host.chronoService.isStarted());
        assertNull(notification());
        Spinner tasks = form.findViewById(R.id.spinnerTask);
        assertEquals("Task", tasks.getSelectedItem().toString());
        // The form is fixed on the timed task.
        assertFalse(tasks.isEnabled());
        long timed = Tools.getTimeFromString(text(R.id.tvTotalDuration));
        assertTrue(timed >= 2);
        // The date is when the work began, to the second.
        Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(text(R.id.tvDate) + " " + text(R.id.tvTime));
        // A one-second margin on either side allows for the form showing only whole seconds.
        assertTrue(date.getTime() > before - 1000 && date.getTime() < after + 1000);

        type(R.id.editPricePerHour, "36");
        Activity screen = clickMenu(R.id.menuSave);
        List<Session> sessions = TaskDao.getById(task.getId()).getSessions();
        assertEquals(1, sessions.size());
        // The saved session must carry the same duration the form showed.
        assertEquals(timed, sessions.get(0).getTotalDuration());
        host.pass(600);
        View strip = screen.findViewById(R.id.chronoLayout);
        // After 600 ms, the strip is pushed down by exactly its own height, out of view.
        assertEquals(strip.getHeight(), (int) strip.getTranslationY());
    }

    @Test
    public void playOnAnotherRowAsksFirst() {
        Task other = new Task("Other", sub);
        openTasks();
        tap(row(0).findViewById(R.id.btPlayPauseChrono));

        tap(row(1).findViewById(R.id.btPlayPauseChrono));
        // Declining keeps the first task timed. Accepting below switches the chrono to Other
        // without going through the session form.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(task.getId(), host.chronoService.getTaskId());
        assertTrue(chrono().endsWith(" | Sub/Task"));

        tap(row(1).findViewById(R.id.btPlayPauseChrono));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(other.getId(), host.chronoService.getTaskId());
        assertTrue(host.chronoService.isStarted());
        assertTrue(chrono().endsWith(" | Sub/Other"));
        assertFalse(host.top() instanceof NewSessionActivity);
    }

    @Test
    public void playOnAProjectRowTimesTheProject() {
        host.launch();
        tap(row(0).findViewById(R.id.btPlayPauseChrono));

        assertEquals(sub.getId(), host.chronoService.getProjectId());
        // A project row is timed with no task: the service reports -1, and the strip shows "Sub/"
        // with an empty task part.
        assertEquals(-1, host.chronoService.getTaskId());
        assertTrue(chrono().endsWith(" | Sub/"));
        assertEquals("Sub/", notification().extras.getString(Notification.EXTRA_INFO_TEXT));
    }

    @Test
    public void deletingTheTimedTaskOrProjectStopsTheChronoWithoutTheForm() {
        openTasks();
        tap(row(0).findViewById(R.id.btPlayPauseChrono));
        // Deleting the timed task stops the chrono and removes the notification without opening
        // the session form.
        deleteRow(0);
        assertFalse(host.chronoService.isStarted());
        assertNull(notification());
        assertFalse(host.top() instanceof NewSessionActivity);

        // Back on the project list, row 0 is Sub; timing it and then deleting it leaves the base
        // project with no children.
        host.back();
        tap(row(0).findViewById(R.id.btPlayPauseChrono));
        assertTrue(host.chronoService.isStarted());
        deleteRow(0);
        assertFalse(host.chronoService.isStarted());
        assertFalse(host.top() instanceof NewSessionActivity);
        assertEquals(0, ProjectDao.getById(1).getProjects().size());
    }

    @Test
    public void workingTimeLeavesThePausesOut() throws Exception {
        // Drives the service directly, without screens, to check how it adds up working time.
        host.chronoService.start(sub.getId(), task.getId());
        Thread.sleep(300);
        host.chronoService.pause();
        long paused = host.chronoService.getTotalWorkingTime();
        Thread.sleep(2000);
        // Held, to the millisecond that its two readings of the clock may differ by.
        assertEquals(paused, host.chronoService.getTotalWorkingTime(), 1.0);
        host.chronoService.resume();
        Thread.sleep(300);
        long working = host.chronoService.getTotalWorkingTime();
        // About 300 ms before the pause and 300 ms after resuming give at least 600; staying under
        // 2000 shows the 2-second pause was not counted.
        assertTrue(working >= 600 && working < 2000);
    }

    @Test
    public void aDestroyedServiceNeitherTicksNorAnswers() throws Exception {
        ServiceController<ChronoService> controller = Robolectric.buildService(ChronoService.class).create();
        // Starts this separate service with task and project extras, then destroys it before
        // anything is observed.
        controller.get().onStartCommand(new Intent().putExtra(ChronoService.TASK_ID_KEY, task.getId())
                .putExtra(ChronoService.PROJECT_ID_KEY, sub.getId()), 0, 1);
        controller.destroy();
        final AtomicInteger ticks = new AtomicInteger();
        Subscriber counter = new Subscriber() {
            @Override
            public void inform(Event event) {
                ticks.incrementAndGet();
            }
        };
        // The counter registers only after the destroy, so any tick it sees in the next 1.2 s
        // would come from a service still running.
        EventService.getInstance().subscribe(ChronoTickEvent.class, null, counter);
        try {
            Thread.sleep(1200);
            // A play/pause request sent after the destroy must not put the service in pause.
            EventService.getInstance().publish(new ChronoPlayPauseRequestEvent());
            assertEquals(0, ticks.get());
            assertFalse(controller.get().isInPause());
        } finally {
            // Unsubscribed in finally, so the counter does not stay on the shared EventService for
            // later tests.
            EventService.getInstance().unsubscribe(counter);
        }
    }
}
