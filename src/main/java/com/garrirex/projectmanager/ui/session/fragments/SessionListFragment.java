/*
 * Shows the sessions of one task as a list, with an empty-list label, an add button that opens
 * session creation, and deletion of selected sessions. init looks up the task from taskId,
 * subscribes to ProjectNeedUpdate events and fills the list through updateList. Each event
 * received in inform calls the inherited update. The subscription made in init is dropped again in
 * onDestroy.
 */
package com.garrirex.projectmanager.ui.session.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.ui.global.BaseListFragment;
import com.garrirex.projectmanager.ui.session.activities.NewSessionActivity;
import com.garrirex.projectmanager.ui.session.adapters.SessionAdapter;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.fragment_base_list)
public class SessionListFragment extends BaseListFragment implements Subscriber
{
    /**
     * Read from the fragment arguments under TASK_ID_ARG before init runs; stays 0 on a new
     * instance when no argument was given.
     */
    @FragmentArg(SessionListFragment_.TASK_ID_ARG)
    int taskId;
    /**
     * Replaced on every updateList. updateActionModeTitle reads its selection count, so it relies
     * on updateList having run first.
     */
    SessionAdapter mSessionAdapter;

    @AfterViews
    @Override
    public void init()
    {
        super.init();
        // Subscribes before the task check, so even when the task is missing the subscription
        // lasts until onDestroy.
        EventService.getInstance().subscribe(ProjectNeedUpdate.class, null, this);

        // currentTheme is inherited; updateList and deleteSelection cast it to Task, so it must
        // hold the task looked up here.
        currentTheme = TaskDao.getById(taskId);
        if(currentTheme == null)
        {
            Toast.makeText(getContext(), R.string.projectError, Toast.LENGTH_SHORT).show();
            // Returning after finish keeps updateList from running with a null currentTheme.
            getActivity().finish();
            return;
        }

        tvNoElements.setText(getString(R.string.no_session_in_list));

        updateList();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventService.getInstance().unsubscribe(this);
    }

    @Override
    @UiThread
    public void updateList()
    {
        List<Session> sessionsList = ( (Task) currentTheme).getSessions();

        // A fresh adapter on every refresh, so any selection held by the old adapter is dropped
        // with it.
        mSessionAdapter = new SessionAdapter(getActivity(), sessionsList, this, this);

        // The views can be null after onDestroyView clears them, and a queued refresh may still
        // run then.
        if(baseThemeListView != null)
            baseThemeListView.setAdapter(mSessionAdapter);

        if(tvNoElements != null)
        {
            if(sessionsList.isEmpty())
            {
                tvNoElements.setVisibility(View.VISIBLE);
            } else
            {
                tvNoElements.setVisibility(View.GONE);
            }
        }

        // Forgets the action mode, so updateActionModeTitle no longer finishes or retitles the one
        // tied to the old adapter.
        mActionMode = null;
    }

    @Override
    public void moveSelection(Project newProject)
    {
        //Not used
    }

    @Override
    public void deleteSelection()
    {
        TaskDao.deleteSelectedSessions(((Task) currentTheme));
    }

    @Override
    public void updateActionModeTitle()
    {
        // With 0 selected the action mode ends; with 3 selected its title becomes "3".
        int cnt = mSessionAdapter.getSelectedItemCount();

        if(cnt == 0 && mActionMode != null)
            mActionMode.finish();
        else if(mActionMode != null)
            mActionMode.setTitle(Integer.toString(cnt));
    }

    @Click(R.id.btAdd)
    public void addSession()
    {
        Intent intent = new Intent(getContext(), NewSessionActivity.class);
        // The new session screen gets this fragment's task id under the "task_id" extra.
        intent.putExtra("task_id", taskId);
        startActivity(intent);
    }

    @Override
    public void inform(Event event)
    {
        // Every event of the subscribed type triggers a refresh; the event's content is ignored.
        update();
    }

}
