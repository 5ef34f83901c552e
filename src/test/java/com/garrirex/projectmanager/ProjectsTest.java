/*
 * Exercises project browsing, the new and edit forms, the details tab and the tree rules for
 * state, cost, duration and id lookups. Projects and tasks are made through their constructors and
 * read back through ProjectDao or the screens, with project 1 as the root every tree hangs from.
 * The screen tests drive the app through the helpers inherited from AppTest, such as launch,
 * tapRow, tab, clickMenu and type, and read titles, rows and toasts from the resulting activities.
 */
package com.garrirex.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.TabLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.enums.State;
import com.garrirex.projectmanager.ui.project.activities.EditProjectActivity;
import com.garrirex.projectmanager.ui.project.activities.NewProjectActivity;
import com.garrirex.projectmanager.ui.project.activities.ProjectActivity;
import com.garrirex.projectmanager.utils.DatabaseUtil;
import com.rentebex.service.event.EventService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ProjectsTest extends AppTest {

    /**
     * Creates a project through the FAB menu and the new-project form; parentPosition indexes the
     * form's parent spinner, where 0 is the project currently open, as the create test shows.
     */
    private Activity newProject(String title, int parentPosition) {
        openFabMenu();
        Activity form = tap(R.id.btNew);
        assertTrue(form instanceof NewProjectActivity);
        type(R.id.editTitle, title);
        type(R.id.editDescription, "About " + title);
        ((Spinner) form.findViewById(R.id.spinnerProject)).setSelection(parentPosition);
        return clickMenu(R.id.menuSave);
    }

    private static List<String> names(List<Project> projects) {
        List<String> names = new ArrayList<>();
        for (Project project : projects) names.add(project.getName());
        return names;
    }

    private static Project base() {
        return ProjectDao.getById(1);
    }

    @Test
    public void browseOpensSubProjectsAndReturns() {
        host.launch();
        newProject("Alpha", 0);
        Activity screen = tapRow(0);
        assertEquals("Alpha", screen.getTitle());
        TabLayout tabs = screen.findViewById(R.id.indicator);
        // A project screen shows four tabs; the root screen checked below has only two.
        assertEquals(Arrays.asList("Sub-projects", "Tasks", "Details", "Graph"), Arrays.asList(
                tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText(), tabs.getTabAt(3).getText()));
        newProject("Beta", 0);
        screen = tapRow(0);
        assertEquals("Beta", screen.getTitle());

        screen = host.back();
        assertEquals("Alpha", screen.getTitle());
        assertEquals(1, AppHost.rows(screen).size());
        screen = tapRow(0);
        // Home from two levels down lands on the root's ProjectActivity, and back then yields
        // null: nothing was left behind it.
        screen = clickMenu(R.id.menuHome);
        assertTrue(screen instanceof ProjectActivity);
        assertEquals("Project Manager", screen.getTitle());
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.indicator)).getTabCount());
        assertNull(host.back());
    }

    @Test
    public void rowsComeSortedByStateThenDate() {
        Project todo = new Project("Todo", base());
        Project ongoing = new Project("Ongoing", base());
        Task running = new Task("running", ongoing);
        running.setState(State.Standby);
        running.update();
        Project done = new Project("Done", base());
        Task finished = new Task("finished", done);
        finished.setState(State.Done);
        finished.update();
        Project older = new Project("Older todo", base());
        older.setDate(new Date(todo.getDate().getTime() - 60000));
        older.update();

        host.launch();

        assertEquals(Arrays.asList("Done", "Ongoing", "Older todo", "Todo"), items());
    }

    @Test
    public void createAddsUnderTheChosenParentAndRefusesAnEmptyTitle() {
        Project alpha = new Project("Alpha", base());
        new Project("Beta", alpha);
        host.launch();
        tapRow(0);
        openFabMenu();
        Activity form = tap(R.id.btNew);
        Spinner parents = form.findViewById(R.id.spinnerProject);
        // On Alpha's screen the parent choices are Alpha itself and its sub-project Beta, not the
        // root.
        assertEquals(2, parents.getCount());
        assertEquals("Alpha", parents.getItemAtPosition(0).toString());
        assertEquals("Beta", parents.getItemAtPosition(1).toString());

        // Saving with no title keeps the same form open, shows the name error and creates nothing.
        Activity screen = clickMenu(R.id.menuSave);
        assertEquals(form, screen);
        assertEquals(string(R.string.projectNameError), toast());
        assertEquals(1, ProjectDao.getById(alpha.getId()).getProjects().size());

        type(R.id.editTitle, "Gamma");
        parents.setSelection(1);
        screen = clickMenu(R.id.menuSave);
        assertEquals("Alpha", screen.getTitle());
        // alpha was loaded before the save, so it is refreshed before its sub-projects are read.
        ProjectDao.refresh(alpha);
        Project beta = alpha.getProjects().get(0);
        assertEquals(Arrays.asList("Gamma"), names(beta.getProjects()));

        newProject("Delta", 0);
        // Gamma went under Beta, so Alpha's list shows only Beta and the new Delta.
        assertEquals(Arrays.asList("Beta", "Delta"), items());
    }

    @Test
    public void editRenamesTheProjectAndIsHiddenOnTheBase() {
        new Project("Alpha", base());
        host.launch();
        host.settle();
        // On the root both edit and home are hidden; opening a project shows edit.
        assertFalse(menuItem(R.id.edit).isVisible());
        assertFalse(menuItem(R.id.menuHome).isVisible());

        tapRow(0);
        assertTrue(menuItem(R.id.edit).isVisible());
        Activity form = clickMenu(R.id.edit);
        TextView title = form.findViewById(R.id.editTitle);
        assertEquals("Alpha", title.getText().toString());
        type(R.id.editTitle, "");
        assertEquals(form, clickMenu(R.id.menuSave));
        assertEquals(string(R.string.projectNameError), toast());

        type(R.id.editTitle, "Omega");
        type(R.id.editDescription, "Renamed");
        Activity screen = clickMenu(R.id.menuSave);
        assertEquals("Omega", screen.getTitle());
        assertEquals("Renamed", base().getProjects().get(0).getDescription());

        // Opens the edit form for the root directly; starting an activity from the application
        // context needs FLAG_ACTIVITY_NEW_TASK, and the root's title field comes up disabled.
        host.app.startActivity(new Intent(host.app, EditProjectActivity.class)
                .putExtra(EditProjectActivity.PROJECT_ID, 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertFalse(host.settle().findViewById(R.id.editTitle).isEnabled());
    }

    @Test
    public void detailsShowTheProjectAndReloadOnChange() throws Exception {
        Project alpha = new Project("Alpha", base());
        alpha.setDescription("First");
        alpha.update();
        Task task = new Task("Write", alpha);
        // 5400 s at a rate of 20 per hour gives the cost 30.0 and the duration 01:30:00.
        task.addSession(new Date(), 5400, 20, "s1", "");
        host.launch();
        tapRow(0);
        Activity screen = tab(2);

        assertEquals("Alpha", text(R.id.tvName));
        assertEquals("First", text(R.id.tvDescription));
        assertEquals("30.0", text(R.id.tvCost));
        assertEquals("01:30:00", text(R.id.tvDuration));
        assertEquals(ProjectManager.dateTimeFormat.format(alpha.getDate()),
                text(R.id.tvCreationDate));
        TextView state = AppHost.page(screen).findViewById(R.id.tvState);
        assertEquals("To do", text(R.id.tvState));
        // The state badge is its background tinted, in SRC_IN mode, with the color of the state.
        assertEquals(new PorterDuffColorFilter(screen.getResources().getColor(R.color.status_todo), PorterDuff.Mode.SRC_IN),
                state.getBackground().getColorFilter());

        // A Standby task and a further 1800 s at 10 per hour: cost 30 + 5 = 35.0 and duration 2 h.
        task.setState(State.Standby);
        task.addSession(new Date(), 1800, 10, "s2", "");
        // The open details page reloads on this event; settle lets that reload run before the
        // texts are read.
        EventService.getInstance().publish(new ProjectNeedUpdate());
        host.settle();
        assertEquals("35.0", text(R.id.tvCost));
        assertEquals("02:00:00", text(R.id.tvDuration));
        assertEquals("Ongoing", text(R.id.tvState));
        assertEquals(new PorterDuffColorFilter(screen.getResources().getColor(R.color.status_ongoing), PorterDuff.Mode.SRC_IN),
                state.getBackground().getColorFilter());
    }

    @Test
    public void stateFollowsTheChildren() {
        Project parent = new Project("Parent", base());
        assertEquals(State.Todo, parent.getState());
        Project child = new Project("Child", parent);
        Task task = new Task("Task", child);
        ProjectDao.refresh(parent);
        assertEquals(State.Todo, parent.getState());

        // Each state is read after ProjectDao.refresh, since parent is the object made before the
        // task changed; a Standby task two levels down makes it Standby.
        task.setState(State.Standby);
        task.update();
        ProjectDao.refresh(parent);
        assertEquals(State.Standby, parent.getState());

        task.setState(State.Done);
        task.update();
        ProjectDao.refresh(parent);
        assertEquals(State.Done, parent.getState());

        new Task("Other", parent);
        ProjectDao.refresh(parent);
        assertEquals(State.Todo, parent.getState());
    }

    @Test
    public void costAndDurationSumDownTheTree() throws Exception {
        Project parent = new Project("Parent", base());
        Project child = new Project("Child", parent);
        Project grandChild = new Project("Grandchild", child);
        // Parent's own 1 h at 10 and the grandchild's 2 h at 15 give 10 + 30 = 40 and 3 h; the
        // task under Elsewhere lies outside this tree and counts for nothing.
        new Task("A", parent).addSession(new Date(), 3600, 10, "", "");
        new Task("B", grandChild).addSession(new Date(), 7200, 15, "", "");
        new Task("C", new Project("Elsewhere", base())).addSession(new Date(), 60, 100, "", "");
        ProjectDao.refresh(parent);

        assertEquals(40.0, parent.getTotalCost(), 1e-9);
        assertEquals(10800, parent.getTotalDuration());
        // child has no tasks of its own; its 7200 s come from Grandchild.
        assertEquals(7200, child.getTotalDuration());
        assertEquals("03:00:00", parent.getTimeToString());
        // A limit taken after all sessions were added gives 0.
        assertEquals(0, parent.getTotalDurationFromDate(new Date()));
    }

    @Test
    public void idWalksFollowTheTree() {
        // Tree: A holds B (task t1, and sub-project D with task t2) and C; Other holds t3 and lies
        // outside A. B is the one selected project.
        Project a = new Project("A", base());
        Project b = new Project("B", a);
        Project c = new Project("C", a);
        Project d = new Project("D", b);
        Project other = new Project("Other", base());
        Task t1 = new Task("t1", b);
        Task t2 = new Task("t2", d);
        new Task("t3", other);
        b.setSelected(true);
        b.update();

        String ids = DatabaseUtil.getAllChildrenId(Integer.toString(a.getId()));
        // Ids travel as comma-joined strings; the walk includes the starting project itself, A
        // first.
        assertEquals(a.getId() + "," + b.getId() + "," + c.getId() + "," + d.getId(), ids);
        assertEquals(t1.getId() + "," + t2.getId(), DatabaseUtil.getAllTaskChildrenId(ids));
        // A project with no tasks below it gives the empty string.
        assertEquals("", DatabaseUtil.getAllTaskChildrenId(Integer.toString(c.getId())));
        assertEquals(Integer.toString(b.getId()), DatabaseUtil.getSelectedProjectsId(Integer.toString(a.getId())));
        assertEquals(Arrays.asList("A", "B", "C", "D"), names(DatabaseUtil.getAllChildrenProjects(Integer.toString(a.getId()))));
        // Excluding B's subtree (B and D) and A leaves the root, C and Other.
        assertEquals(Arrays.asList("Project Manager", "C", "Other"), names(DatabaseUtil.getAllOtherProjects(
                DatabaseUtil.getAllChildrenId(DatabaseUtil.getSelectedProjectsId(Integer.toString(a.getId()))) + "," + a.getId())));
    }
}
