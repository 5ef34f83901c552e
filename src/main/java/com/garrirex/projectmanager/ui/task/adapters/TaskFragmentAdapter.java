/*
 * Feeds a view pager exactly three tabs for one task. Each tab fragment is built from the task's
 * id alone, and its title is read from string resources in the same order. Positions 0 to 2 are
 * the only ones getItem and getPageTitle map, and any other position gives null.
 */
package com.garrirex.projectmanager.ui.task.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.ui.session.fragments.SessionListFragment_;
import com.garrirex.projectmanager.ui.task.fragments.TaskDetailFragment_;
import com.garrirex.projectmanager.ui.task.fragments.TaskGraphFragment_;

/**
 * Pager adapter showing a task's sessions, details and graph.
 */
public class TaskFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Only this task's id is handed to the tab fragments.
     */
    private Task mTask;
    private Context mContext;

    public TaskFragmentAdapter(Task task, Context context, FragmentManager fm) {
        super(fm);
        mTask = task;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;

        switch (position) {
            case 0:
                // Tab order here must match getPageTitle: position 0 is the session list, 1 the
                // details, 2 the graph.
                f = SessionListFragment_.builder().taskId(mTask.getId()).build();
                break;
            case 1:
                f = TaskDetailFragment_.builder().taskId(mTask.getId()).build();
                break;
            case 2:
                f = TaskGraphFragment_.builder().taskId(mTask.getId()).build();
                break;
        }

        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone on notifyDataSetChanged,
        // so it rebuilds them through getItem instead of keeping the old fragments.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;

        switch (position) {
            case 0:
                title = mContext.getString(R.string.sessionListTitle);
                break;
            case 1:
                title = mContext.getString(R.string.taskDetailTitle);
                break;
            case 2:
                title = mContext.getString(R.string.taskGraph);
                break;
            default:
                break;
        }

        return title;
    }

    @Override
    public int getCount() {
        // Must stay in step with the three cases in getItem and getPageTitle.
        return 3;
    }
}
