/*
 * Pager adapter that chooses the tabs of a project screen from the project's id. The base project
 * gets two pages, project list and graph; any other project gets four: project list, tasks,
 * details and graph. getItem, getPageTitle and getCount each branch on the same id test, so the
 * three must stay in step when a page is added or moved. Every page is built fresh with the
 * project's id as its argument.
 */
package com.garrirex.projectmanager.ui.project.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.ui.project.fragments.ProjectDetailFragment_;
import com.garrirex.projectmanager.ui.project.fragments.ProjectGraphFragment_;
import com.garrirex.projectmanager.ui.project.fragments.ProjectListFragment_;
import com.garrirex.projectmanager.ui.task.fragments.TaskListFragment_;
import com.garrirex.projectmanager.utils.Constants;

public class ProjectFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at construction; showing another project needs a new adapter.
     */
    private Project mProject;
    /**
     * Used only to resolve tab title strings.
     */
    private Context mContext;

    public ProjectFragmentAdapter(Project project, Context context, FragmentManager fm) {
        super(fm);
        this.mProject = project;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside the switch leave this null; getCount keeps the pager within range.
        Fragment fragment = null;
        if(mProject.getId() == Constants.BASE_PROJECT_ID){ // root project is different then others
            switch (position) {
                case 0:
                    fragment = ProjectListFragment_.builder().projectId(mProject.getId()).build();
                    break;
                case 1:
                    fragment = ProjectGraphFragment_.builder().projectId(mProject.getId()).build();
                    break;
            }
        } else {// Other project
            switch (position) {
                case 0:
                    fragment = ProjectListFragment_.builder().projectId(mProject.getId()).build();
                    break;
                case 1:
                    fragment = TaskListFragment_.builder().projectId(mProject.getId()).build();
                    break;
                case 2:
                    fragment = ProjectDetailFragment_.builder().projectId(mProject.getId()).build();
                    break;
                case 3:
                    fragment = ProjectGraphFragment_.builder().projectId(mProject.getId()).build();
                    break;
            }
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // pages are recreated instead of kept.
        return POSITION_NONE;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same position order as getItem, so tab labels line up with their
        // pages.
        String fragmentTitle = null;
        if(mProject.getId() == Constants.BASE_PROJECT_ID){ // root project is different then others
            switch (position) {
                case 0:
                    fragmentTitle = mContext.getString(R.string.projectListTitle);
                    break;
                case 1:
                    fragmentTitle = mContext.getString(R.string.projectGraph);
                    break;
            }
        } else {// Other project
            switch (position) {
                case 0:
                    fragmentTitle = mContext.getString(R.string.projectListTitle);
                    break;
                case 1:
                    fragmentTitle = mContext.getString(R.string.tasks);
                    break;
                case 2:
                    fragmentTitle = mContext.getString(R.string.projectDetailTitle);
                    break;
                case 3:
                    fragmentTitle = mContext.getString(R.string.projectGraph);
                    break;
            }
        }
        return fragmentTitle;
    }
    @Override
    public int getCount() {
        // Must equal the number of cases above: 2 for the base id, positions 0 and 1, otherwise 4,
        // positions 0 to 3.
        return mProject.getId() == Constants.BASE_PROJECT_ID ? 2:4;//root project have only 2 fragment (global list and graph)
    }

}
