/*
 * Drives the app through its host as a user would, to check the about screen and the two one-time
 * spotlight intros. Each test starts from a fresh launch. An intro is looked up as a SpotlightView
 * anywhere in the top screen's window and dismissed with a synthetic touch. After that, repeating
 * the same gesture must not bring it back.
 */
package com.garrirex.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.ui.about.AboutActivity;
import com.garrirex.projectmanager.ui.project.activities.ProjectActivity;
import com.github.clans.fab.FloatingActionMenu;
import com.wooplr.spotlight.SpotlightView;

import org.junit.Test;

public class AboutAndIntrosTest extends AppTest {

    private SpotlightView intro() {
        // Searches the whole window rather than the current page, since the spotlight lies over
        // the screen; null means no intro is shown.
        return AppHost.find(host.top().getWindow().getDecorView(), SpotlightView.class);
    }

    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and point (10, 10) make a tap that goes through the
        // view's touch handling rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Settling runs the work the dismissal posts before the next assertion looks for the
        // intro.
        host.settle();
    }

    @Test
    public void aboutOpensFromTheMenuAndTheBackArrowReturns() {
        host.launch();
        assertTrue(menuItem(R.id.menuAbout).isVisible());

        Activity about = clickMenu(R.id.menuAbout);
        assertTrue(about instanceof AboutActivity);
        // texts joins every shown text under the content view with " | ", so this checks both
        // texts and their order.
        assertEquals(string(R.string.app_name) + " | " + string(R.string.about_text),
                AppHost.texts(about.findViewById(R.id.content)));
        Toolbar toolbar = about.findViewById(R.id.toolbar);
        ImageButton backArrow = AppHost.find(toolbar, ImageButton.class);
        assertNotNull(toolbar.getNavigationIcon());

        // The back arrow is the toolbar's ImageButton; tapping it must bring back the project
        // list.
        assertTrue(tap(backArrow) instanceof ProjectActivity);
    }

    @Test
    public void importIntroShowsOnceWhenTheFabMenuOpens() {
        host.launch();
        openFabMenu();
        SpotlightView intro = intro();
        assertEquals(string(R.string.import_intro_title) + " | " + string(R.string.import_intro_content), AppHost.texts(intro));

        touch(intro);
        assertNull(intro());
        // The menu button toggles: closed, then open again.
        openFabMenu();
        assertFalse(AppHost.find(AppHost.page(host.top()), FloatingActionMenu.class).isOpened());
        openFabMenu();
        assertTrue(AppHost.find(AppHost.page(host.top()), FloatingActionMenu.class).isOpened());
        // The intro stays gone after the menu opens again, which is what makes it shown once.
        assertNull(intro());
    }

    @Test
    public void stateShortcutIntroShowsOnceOnTheFirstStateIcon() {
        // Project id 1 is the base project, rebuilt for each test, so row 0 of the launch list is
        // Alpha and tab 1 lists its two tasks.
        Project alpha = new Project("Alpha", ProjectDao.getById(1));
        new Task("First", alpha);
        new Task("Second", alpha);
        host.launch();
        tapRow(0);
        tab(1);
        SpotlightView intro = intro();
        assertEquals(string(R.string.shortcut) + " | " + string(R.string.task_shortcut_intro_content), AppHost.texts(intro));

        touch(intro);
        // Going back and reopening Alpha's tasks tab rebuilds the rows, so the intro would show
        // here again unless it is one-time.
        host.back();
        tapRow(0);
        tab(1);
        assertNull(intro());
    }
}
