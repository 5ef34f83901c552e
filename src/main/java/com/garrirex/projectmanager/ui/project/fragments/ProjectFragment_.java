/*
 * Hooks ProjectFragment into the lifecycle. onCreate copies "project_id" into projectId and
 * enables the options menu before the superclass's onCreate runs. onViewCreated binds the tab
 * strip and the view pager, then calls init(). The project menu is inflated, and its edit and home
 * items are passed to menuEdit and menuHome before the menu shows. Taps on edit, home and about go
 * to edit, menuHome and menuAbout. An activity result with request code 0 triggers onResult.
 * ProjectActivity creates it through builder().projectId(id).
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garrirex.projectmanager.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass. It injects "project_id", binds the tabs and pager, sets up the project menu
 * and dispatches the edit request code.
 */
public final class ProjectFragment_
    extends ProjectFragment
    implements HasViews, OnViewChangedListener
{

    public final static String PROJECT_ID_ARG = "project_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ and super.onCreate run, so the
        // registration in init_ goes to it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // projectId is injected in init_, before super.onCreate runs, so the superclass already
        // sees it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_project is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_project, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The tab strip and pager are reset with the root, so they are null whenever no view
        // exists.
        indicator = null;
        pager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this, onCreateOptionsMenu below is never called and the edit, home and about
        // items are never offered.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProjectFragment_.FragmentBuilder_ builder() {
        return new ProjectFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        indicator = ((TabLayout) hasViews.findViewById(R.id.indicator));
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        // init() runs after the tab strip and pager are bound, and again on every view recreation.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is missing, projectId stays at 0.
            if (args_.containsKey(PROJECT_ID_ARG)) {
                // For example, ProjectActivity's setContent(7) builds with projectId(7), and
                // projectId becomes 7 here.
                projectId = args_.getInt(PROJECT_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.project, menu);
        // The item methods run right after inflation, so they can hide items for the root project.
        menuEdit(menu.findItem(R.id.edit));
        menuHome(menu.findItem(R.id.menuHome));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled_;
        switch (item.getItemId()) {
            // Each item id maps to one handler method, and each of these cases reports the tap as
            // handled; unknown ids fall to the superclass.
            case R.id.edit:
                edit();
                handled_ = true;
                break;
            case R.id.menuHome:
                menuHome();
                handled_ = true;
                break;
            case R.id.menuAbout:
                menuAbout();
                handled_ = true;
                break;
            default:
                handled_ = super.onOptionsItemSelected(item);
                break;
        }
        return handled_;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; resultCode and data are ignored, so onResult runs
        // whatever the result, including a cancelled one.
        switch (requestCode) {
            // 0 is TASK_PROJECT_UPDATE_REQUESTCODE.
            case 0:
                onResult();
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ProjectFragment_.FragmentBuilder_, ProjectFragment>
    {


        @Override
        public ProjectFragment build() {
            ProjectFragment_ fragment_ = new ProjectFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProjectFragment_.FragmentBuilder_ projectId(int projectId) {
            // Stored under PROJECT_ID_ARG and read back by injectFragmentArguments_ in onCreate.
            args.putInt(PROJECT_ID_ARG, projectId);
            return this;
        }

    }

}
