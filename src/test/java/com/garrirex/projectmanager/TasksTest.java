/*
 * Exercises Alpha's task screens through the UI: the sorted task list and its state icons, the
 * new-task and edit-task forms with their title check, the state dialog on each row and how task
 * states roll up into Alpha's state, and screens started with no id. Before each test makeProject
 * creates Alpha under project 1, so it is row 0 on the launch screen; openTasks opens it and
 * switches to tab 1, its task list. The task helper backdates each task by a number of minutes,
 * which sets its order among tasks of the same state.
 */
package com.garrirex.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.model.enums.State;
import com.garrirex.projectmanager.ui.session.activities.EditSessionActivity;
import com.garrirex.projectmanager.ui.task.activities.EditTaskActivity;
import com.garrirex.projectmanager.ui.task.activities.NewTaskActivity;
import com.garrirex.projectmanager.ui.task.activities.TaskActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class TasksTest extends AppTest {

    private Project alpha;

    /** Opens the tasks tab of the sub-project Alpha. */
    private Activity openTasks() {
        host.launch();
        tapRow(0);
        return tab(1);
    }

    private Task task(String name, State state, long minutesAgo) {
        Task task = new Task(name, alpha);
        task.setState(state);
        // minutesAgo × 60000 turns minutes into milliseconds: 30 gives a date half an hour back.
        task.setDate(new Date(System.currentTimeMillis() - minutesAgo * 60000));
        task.update();
        return task;
    }

    private boolean checked(Activity screen, int id) {
        return ((ToggleButton) screen.findViewById(id)).isChecked();
    }

    private PorterDuffColorFilter tint(int colorId) {
        // Expected filter of a state icon: the given color resource in SRC_ATOP mode, compared
        // with the icon's filter by equals.
        return new PorterDuffColorFilter(host.app.getResources().getColor(colorId), PorterDuff.Mode.SRC_ATOP);
    }

    @org.junit.Before
    public void makeProject() {
        alpha = new Project("Alpha", ProjectDao.getById(1));
    }

    @Test
    public void listShowsTheTasksSortedByStateThenDate() throws Exception {
        // Created after Alpha, Empty is row 1 on the launch screen.
        Project empty = new Project("Empty", ProjectDao.getById(1));
        task("Todo", State.Todo, 30);
        Task done = task("Done", State.Done, 10);
        task("Ongoing", State.Standby, 20);
        task("Older todo", State.Todo, 40);
        done.addSession(new Date(), 3725, 0, "", "");

        openTasks();

        assertEquals(Arrays.asList("Done", "Ongoing", "Older todo", "Todo"), items());
        // The 3725 s session shows as 01:02:05; a task row has no cost column.
        assertEquals("D | Done | 01:02:05 | " + ProjectManager.dateTimeFormat.format(done.getDate()), AppHost.texts(row(0)));
        assertEquals(tint(R.color.status_done), ((ImageView) row(0).findViewById(R.id.ivState)).getColorFilter());
        assertEquals(tint(R.color.status_ongoing), ((ImageView) row(1).findViewById(R.id.ivState)).getColorFilter());

        host.back();
        tapRow(1);
        Activity screen = tab(1);
        // Empty has no tasks, so the list is blank and the message shows; its screen takes the
        // project's name as title.
        assertEquals(Collections.emptyList(), items());
        assertEquals("There are no tasks yet.", text(R.id.tvNoElements));
        assertEquals("Empty", screen.getTitle());
    }

    @Test
    public void addCreatesTheTaskWithItsStateAndRefusesAnEmptyTitle() {
        // Beta is a child of Alpha, so the project spinner lists Alpha first and Beta second.
        Project beta = new Project("Beta", alpha);
        openTasks();
        Activity form = tap(R.id.btAdd);
        assertTrue(form instanceof NewTaskActivity);
        assertTrue(checked(form, R.id.btTodo));
        assertFalse(checked(form, R.id.btOngoing) || checked(form, R.id.btDone));
        Spinner projects = form.findViewById(R.id.spinnerProject);
        assertEquals("Alpha", projects.getItemAtPosition(0).toString());
        assertEquals("Beta", projects.getItemAtPosition(1).toString());

        // An empty title keeps the form open, shows the name error and stores no task.
        assertEquals(form, clickMenu(R.id.menuSave));
        assertEquals(string(R.string.taskNameError), toast());
        assertEquals(0, ProjectDao.getById(alpha.getId()).getTasks().size());

        type(R.id.editTitle, "Write");
        type(R.id.editDescription, "Chapter one");
        tap(form.findViewById(R.id.btOngoing));
        assertFalse(checked(form, R.id.btTodo));
        assertTrue(checked(form, R.id.btOngoing));
        Activity screen = clickMenu(R.id.menuSave);
        assertEquals("Alpha", screen.getTitle());
        assertEquals(Arrays.asList("Write"), items());
        Task saved = ProjectDao.getById(alpha.getId()).getTasks().get(0);
        // The Ongoing button is stored as State.Standby.
        assertEquals(State.Standby, saved.getState());
        assertEquals("Chapter one", saved.getDescription());

        form = tap(R.id.btAdd);
        type(R.id.editTitle, "Elsewhere");
        tap(form.findViewById(R.id.btDone));
        ((Spinner) form.findViewById(R.id.spinnerProject)).setSelection(1);
        clickMenu(R.id.menuSave);
        assertEquals(State.Done, ProjectDao.getById(beta.getId()).getTasks().get(0).getState());
        assertEquals(Arrays.asList("Write"), items());
    }

    @Test
    public void tapOpensTheTaskEditChangesItAndDetailsFollow() throws Exception {
        Task task = task("Write", State.Todo, 5);
        task.setDescription("Chapter one");
        // 5400 s at 20 per hour: 1.5 × 20 = 30.0 and 01:30:00.
        task.addSession(new Date(), 5400, 20, "", "");
        openTasks();

        Activity screen = tapRow(0);
        assertTrue(screen instanceof TaskActivity);
        assertEquals("Write", screen.getTitle());
        TabLayout tabs = screen.findViewById(R.id.indicator);
        // A task screen has three tabs; tab 1 holds the details checked below.
        assertEquals(Arrays.asList("Sessions", "Details", "Graph"), Arrays.asList(
                tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()));
        tab(1);
        assertEquals("Write", text(R.id.tvName));
        assertEquals("Chapter one", text(R.id.tvDescription));
        assertEquals("30.0", text(R.id.tvCost));
        assertEquals("01:30:00", text(R.id.tvDuration));
        assertEquals(ProjectManager.dateTimeFormat.format(task.getDate()), text(R.id.tvCreationDate));
        assertEquals("To do", text(R.id.tvState));

        Activity form = clickMenu(R.id.edit);
        assertTrue(form instanceof EditTaskActivity);
        assertEquals("Write", ((android.widget.EditText) form.findViewById(R.id.editTitle)).getText().toString());
        assertTrue(checked(form, R.id.btTodo));
        // Clearing the title is refused as on the new-task form, and the form stays open.
        type(R.id.editTitle, "");
        assertEquals(form, clickMenu(R.id.menuSave));
        assertEquals(string(R.string.taskNameError), toast());

        type(R.id.editTitle, "Rewrite");
        type(R.id.editDescription, "Chapter two");
        tap(form.findViewById(R.id.btDone));
        // After saving, the task screen's title and details show the new values and the database
        // holds Done.
        screen = clickMenu(R.id.menuSave);
        assertEquals("Rewrite", screen.getTitle());
        assertEquals("Rewrite", text(R.id.tvName));
        assertEquals("Chapter two", text(R.id.tvDescription));
        assertEquals("Done", text(R.id.tvState));
        assertEquals(State.Done, TaskDao.getById(task.getId()).getState());
    }

    @Test
    public void stateShortcutSavesTheStateAndTheProjectFollows() {
        task("First", State.Todo, 20);
        task("Second", State.Todo, 10);
        openTasks();
        assertEquals(Arrays.asList("First", "Second"), items());

        // Row 1 is Second; its state icon opens a dialog with the current state checked.
        tap(row(1).findViewById(R.id.ivState));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((ToggleButton) dialog.findViewById(R.id.btTodo)).isChecked());
        assertFalse(((ToggleButton) dialog.findViewById(R.id.btDone)).isChecked());
        // Picking a state closes the dialog at once; Second, now Done, moves ahead of First.
        tap(dialog.findViewById(R.id.btDone));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Second", "First"), items());
        assertEquals(State.Todo, ProjectDao.getById(alpha.getId()).getState());

        // Row 1 is now First; once it is Ongoing, Alpha becomes Standby, which its details tab
        // (tab 2) shows as Ongoing.
        tap(row(1).findViewById(R.id.ivState));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btOngoing));
        assertEquals(Arrays.asList("Second", "First"), items());
        assertEquals(State.Standby, ProjectDao.getById(alpha.getId()).getState());
        tab(2);
        assertEquals("Ongoing", text(R.id.tvState));

        tab(1);
        // With both tasks Done, Alpha becomes Done too.
        tap(row(1).findViewById(R.id.ivState));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btDone));
        assertEquals(State.Done, ProjectDao.getById(alpha.getId()).getState());
        tab(2);
        assertEquals("Done", text(R.id.tvState));
    }

    @Test
    public void screensOpenedWithoutTheirRowCloseWithoutACrash() {
        // Each screen's id extra is missing, so it looks up -1, which no row has.
        for (Class<?> screen : Arrays.asList(TaskActivity.class, NewTaskActivity.class, EditSessionActivity.class)) {
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context
            // rather than from an activity. The test expects host.settle() to return null for each
            // screen, and the class name labels the failing one.
            host.app.startActivity(new Intent(host.app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            assertNull(screen.getSimpleName(), host.settle());
        }
    }
}
