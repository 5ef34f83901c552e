/*
 * Project screen holding a tab bar and a pager of the pages ProjectFragmentAdapter picks for one
 * project. The project and adapter are loaded once; when the views are rebuilt, init reuses them
 * and only reattaches the pager and tabs. Edit, home and up controls are hidden for the base
 * project. Returning from the edit screen reloads the project, renames the title and publishes
 * ProjectNeedUpdate so subscribed pages reload.
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.ui.about.AboutActivity;
import com.garrirex.projectmanager.ui.project.activities.EditProjectActivity;
import com.garrirex.projectmanager.ui.project.activities.ProjectActivity;
import com.garrirex.projectmanager.ui.project.adapters.ProjectFragmentAdapter;
import com.garrirex.projectmanager.utils.Constants;
import com.rentebex.service.event.EventService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_project)
@OptionsMenu({R.menu.project})
public class ProjectFragment extends Fragment {

    // Request code that ties the edit screen's result to onResult.
    public static final int TASK_PROJECT_UPDATE_REQUESTCODE = 0;
    @FragmentArg(EditProjectActivity.PROJECT_ID)
    int projectId;
    @ViewById
    TabLayout indicator;
    @ViewById
    ViewPager pager;
    ProjectFragmentAdapter mAdapter;
    Project project;


    @AfterViews
    void init() {

        // Null only on first creation; a rebuilt view keeps the earlier project and adapter.
        if (project == null) {
            project = ProjectDao.getById(projectId);
            if (project == null) {
                // An unknown id closes the activity before the pager is set up.
                getActivity().finish();
                return;
            }
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(projectId != Constants.BASE_PROJECT_ID);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(projectId != Constants.BASE_PROJECT_ID);
            // Instantiate the PagerAdapter.
            mAdapter = new ProjectFragmentAdapter(project, getContext(), getChildFragmentManager());
            // Keeps up to three pages beside the current one alive, enough to hold all four pages
            // of a non-base project.
            pager.setOffscreenPageLimit(3);
        }
        pager.setAdapter(mAdapter);
        indicator.setupWithViewPager(pager);
        getActivity().setTitle(project.getName());

        if (mAdapter != null) {
            // With POSITION_NONE in the adapter, this rebuilds the attached pages.
            mAdapter.notifyDataSetChanged();
        }
    }

    // Sets the up button state again on each resume, hidden for the base project.
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(projectId != Constants.BASE_PROJECT_ID);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(projectId != Constants.BASE_PROJECT_ID);
    }

    // Runs when the menu is built; edit is shown only for projects other than the base one.
    @OptionsMenuItem(R.id.edit)
    void menuEdit(MenuItem item) {
        item.setVisible(projectId != Constants.BASE_PROJECT_ID);
    }

    @OptionsMenuItem(R.id.menuHome)
    void menuHome(MenuItem item) {
        item.setVisible(projectId != Constants.BASE_PROJECT_ID);
    }

    @OptionsItem
    void edit() {
        Intent intent = new Intent(getActivity(), EditProjectActivity.class);
        intent.putExtra(EditProjectActivity.PROJECT_ID, projectId);
        startActivityForResult(intent, TASK_PROJECT_UPDATE_REQUESTCODE);
    }

    @OptionsItem
    void menuHome() {
        ((ProjectActivity) getActivity()).goBackToHome();
    }

    @OptionsItem
    void menuAbout() {
        Intent intent = new Intent(getContext(), AboutActivity.class);
        startActivity(intent);
    }

    // Runs for any result from the edit screen, including cancel: refresh reloads the project,
    // then the event tells subscribed pages such as ProjectDetailFragment to reload.
    @OnActivityResult(TASK_PROJECT_UPDATE_REQUESTCODE)
    void onResult() {
        ProjectDao.refresh(project);
        getActivity().setTitle(project.getName());

        EventService.getInstance().publish(new ProjectNeedUpdate());
    }

}
