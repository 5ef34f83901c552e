/*
 * Hosts the tabbed screen of one task. It loads the task by the "task_id" argument, puts its name
 * in the activity title and gives a TaskFragmentAdapter to the ViewPager, whose pages the
 * TabLayout shows as tabs. The edit option opens EditTaskActivity with the same id. On return it
 * reloads the task, resets the title and publishes ProjectNeedUpdate so subscribed screens reload.
 */
package com.garrirex.projectmanager.ui.task.fragments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.ui.task.activities.EditTaskActivity;
import com.garrirex.projectmanager.ui.task.adapters.TaskFragmentAdapter;
import com.rentebex.service.event.EventService;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_task)
@OptionsMenu(R.menu.task)
public class TaskFragment extends Fragment{
    /**
     * Request code passed by edit and matched by onResult.
     */
    public static final int TASK_UPDATE_REQUESTCODE =  0;

    TaskFragmentAdapter mAdapter;

    @ViewById
    TabLayout indicator;

    @ViewById
    ViewPager pager;

    @FragmentArg("task_id")
    int taskId;

    Task currentTask;

    @AfterViews
    void init() {
        try {
            currentTask = ProjectManager.taskDAO.queryForId(taskId);
            // No task for the id and a failed query both end the activity, so nothing below runs
            // with a null task.
            if (currentTask == null) {
                getActivity().finish();
                return;
            }
            getActivity().setTitle(currentTask.getName());
            mAdapter = new TaskFragmentAdapter(currentTask,getContext(), getChildFragmentManager());
            pager.setAdapter(mAdapter);
            indicator.setupWithViewPager(pager);
            // Keeps up to three pages on each side of the current one alive, so switching tabs
            // does not rebuild them.
            pager.setOffscreenPageLimit(3);
        } catch (SQLException e) {
            getActivity().finish();
        }
    }

    @OptionsItem
    void edit()
    {
        Intent intent = new Intent(getActivity(), EditTaskActivity.class);
        intent.putExtra("task_id",taskId);
        startActivityForResult(intent,TASK_UPDATE_REQUESTCODE);
    }

    /**
     * Runs for any result code, so a cancelled edit also triggers a reload and a published update.
     */
    @OnActivityResult(TASK_UPDATE_REQUESTCODE)
    void onResult()
    {
        // The task is reloaded in place before its name is read, so the title shows the edited
        // name.
        TaskDao.refresh(currentTask);
        getActivity().setTitle(currentTask.getName());
        EventService.getInstance().publish(new ProjectNeedUpdate());
    }

}
