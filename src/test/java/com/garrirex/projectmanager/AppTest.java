package com.garrirex.projectmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrirex.projectmanager.model.beans.ParentTheme;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A test that runs the app under Robolectric, from a fresh install, through its host, with the
 * gestures of a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppHost host;

    @Before
    public void startHost() {
        host = new AppHost();
    }

    @After
    public void closeHost() {
        host.close();
    }

    /** Taps a view of the shown page (or of the screen), then lets the app settle. */
    protected Activity tap(int id) {
        View view = AppHost.page(host.top()).findViewById(id);
        if (view == null || !view.isShown()) view = host.top().findViewById(id);
        view.performClick();
        return host.settle();
    }

    protected Activity tap(View view) {
        view.performClick();
        return host.settle();
    }

    /** Taps the row of the shown list at that position. */
    protected Activity tapRow(int position) {
        ListView list = AppHost.find(AppHost.page(host.top()), ListView.class);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        return host.settle();
    }

    protected View row(int position) {
        return AppHost.find(AppHost.page(host.top()), ListView.class).getChildAt(position);
    }

    protected void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    /** The toolbar's menu item, as the user sees it. */
    protected MenuItem menuItem(int id) {
        Toolbar toolbar = host.top().findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(id);
    }

    protected Activity clickMenu(int id) {
        shadowOf(host.top()).clickMenuItem(id);
        return host.settle();
    }

    /** Opens the FAB menu of the shown list. */
    protected void openFabMenu() {
        FloatingActionMenu menu = AppHost.find(AppHost.page(host.top()), FloatingActionMenu.class);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && child.getId() == View.NO_ID) child.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        host.settle();
    }

    /** The text of a view of the shown page. */
    protected String text(int id) {
        return ((TextView) AppHost.page(host.top()).findViewById(id)).getText().toString();
    }

    /** The names of the items of the shown list, in their order. */
    protected List<String> items() {
        ListView list = AppHost.find(AppHost.page(host.top()), ListView.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null) items.add(((ParentTheme) item).getName());
        }
        return items;
    }

    protected String string(int id) {
        return host.app.getString(id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the flip checkbox of the row at that position. */
    protected Activity select(int position) {
        return tap(row(position).findViewById(R.id.tbItem));
    }

    /** The contextual bar, or null when it is closed. */
    protected ActionBarContextView contextBar() {
        return AppHost.find(host.top().getWindow().getDecorView(), ActionBarContextView.class);
    }

    protected Menu barMenu() {
        return AppHost.find(contextBar(), ActionMenuView.class).getMenu();
    }

    /** Taps an offered item of the contextual bar, shown in the bar or in its overflow. */
    protected Activity action(int id) {
        assertTrue(barMenu().findItem(id).isVisible());
        barMenu().performIdentifierAction(id, 0);
        return host.settle();
    }

    /** Taps a button of the dialog on top. */
    protected Activity answer(int button) {
        return tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /** Switches to the tab at that position. */
    protected Activity tab(int position) {
        android.support.design.widget.TabLayout tabs = AppHost.find(host.top().getWindow().getDecorView(),
                android.support.design.widget.TabLayout.class);
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return host.settle();
    }
}
