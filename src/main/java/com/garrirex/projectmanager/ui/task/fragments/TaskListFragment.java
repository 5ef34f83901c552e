/*
 * Lists the tasks of one project, sorted by state and date, in the list from BaseListFragment.
 * Users can add a task, open one, change a task's state, or move and delete a selection. init
 * loads the project named by the "project_id" argument into currentTheme, subscribes to
 * ProjectNeedUpdate and builds the adapter. Creating a task and picking a state both publish
 * ProjectNeedUpdate; inform answers with the inherited update(). Moving and deleting pass the
 * selection to ProjectDao with the current project as owner.
 */
package com.garrirex.projectmanager.ui.task.fragments;

import android.content.Intent;
import android.view.View;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.model.enums.State;
import com.garrirex.projectmanager.ui.global.BaseListFragment;
import com.garrirex.projectmanager.ui.task.activities.NewTaskActivity;
import com.garrirex.projectmanager.ui.task.activities.TaskActivity;
import com.garrirex.projectmanager.ui.task.adapters.TaskAdapter;
import com.garrirex.projectmanager.ui.views.StateSelectionDialog;
import com.garrirex.projectmanager.ui.views.StateSelectionDialog_;
import com.garrirex.projectmanager.utils.ItemUtils;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.fragment_base_list)
public class TaskListFragment extends BaseListFragment
        implements TaskAdapter.StateClickListener, Subscriber {

    /**
     * Matched by onNewTaskCreated; the subclass dispatches results on its literal value 1.
     */
    private final int NEW_TASK_REQUESTCODE = 1;
    TaskAdapter mTaskAdapter;

    @FragmentArg("project_id")
    int projectId;


    @Override
    @AfterViews
    public void init()
    {
        super.init();
        // Subscribed before the project check, and onDestroy unsubscribes even when init stops
        // early.
        EventService.getInstance().subscribe(ProjectNeedUpdate.class, null,this);
        initCurrentProject();
        // With no project the empty-list text and the list itself are never set up.
        if (this.currentTheme == null) return;
        this.tvNoElements.setText(getString(R.string.no_task_in_list));
        initListView();
    }

    /**
     * currentTheme holds the parent Project, and every cast to Project in this class relies on
     * that. When the project is missing, init stops once finish() is requested.
     */
    private void initCurrentProject() {
        this.currentTheme = ProjectDao.getById(projectId);
        if(this.currentTheme == null)
        {
            showToastMessage(R.string.projectError);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventService.getInstance().unsubscribe(this);
    }

    @UiThread
    protected void initListView() {
        // The list view and the empty-text view are checked for null because this can run after
        // the views have been cleared.
        List<Task> tasks = getTaskListByStatusAndDate();
        mTaskAdapter = new TaskAdapter(getActivity(), tasks, this, this);
        mTaskAdapter.setStateClickListener(this);
        if (baseThemeListView != null) {
            baseThemeListView.setAdapter(mTaskAdapter);
        }
        if (tvNoElements != null) {
            if (tasks.isEmpty()) {
                tvNoElements.setVisibility(View.VISIBLE);
            } else {
                tvNoElements.setVisibility(View.GONE);
            }
        }
        // With a new adapter the old action mode reference is dropped, so later selection handling
        // starts with none open.
        mActionMode = null;
    }

    @Override
    @UiThread
    public void updateList() {
        // Reloaded, as an edit may have changed the project since the screen opened: a move
        // saves it back.
        ProjectDao.refresh((Project) currentTheme);
        // Read after the refresh, so tasks added, moved or re-stated elsewhere show up.
        List<Task> taskList = getTaskListByStatusAndDate();
        mTaskAdapter.setItems(taskList);
        if (tvNoElements != null) {
            if (taskList.isEmpty()) {
                tvNoElements.setVisibility(View.VISIBLE);
            } else {
                tvNoElements.setVisibility(View.GONE);
            }
        }
        // setItems only swaps the data; this call makes the list redraw.
        mTaskAdapter.notifyDataSetChanged();
    }

    @Override
    public void moveSelection(Project newParentProject) {
        ProjectDao.moveSelectedTasks((Project) currentTheme, newParentProject);
    }

    @Override
    public void deleteSelection() {
        ProjectDao.deleteSelectedTasks((Project) currentTheme);
    }

    @Override
    public void updateActionModeTitle() {
        int selectedItemCount = mTaskAdapter.getSelectedItemCount();
        // Selecting zero items ends the action mode. Otherwise the third menu item is hidden and
        // the title shows the count, for example "3". Nothing happens while no action mode is
        // open.
        if (selectedItemCount == 0 && mActionMode != null) {
            mActionMode.finish();
        } else if (mActionMode != null) {
            mActionMode.getMenu().getItem(2).setVisible(false);
            mActionMode.setTitle(Integer.toString(selectedItemCount));
        }
    }

    @Click(R.id.btAdd)
    public void addTask() {
        Intent intent = new Intent(getContext(), NewTaskActivity.class);
        intent.putExtra("project_id", projectId);
        startActivityForResult(intent, NEW_TASK_REQUESTCODE);
    }

    @ItemClick
    public void baseThemeListViewItemClicked(Task task) {
        // Any open action mode is ended first, so the selection does not stay active behind the
        // opened task.
        if (task != null) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
            Intent intent = new Intent(getContext(), TaskActivity.class);
            // Sent as "task_id", the argument name the task screens read.
            intent.putExtra("task_id", task.getId());
            startActivity(intent);
        }
    }

    private List<Task> getTaskListByStatusAndDate() {
        List<Task> taskList = ((Project) currentTheme).getTasks();
        // Sorts the returned list in place before it is handed to the adapter.
        ItemUtils.sortByStateAndDate(taskList);
        return taskList;
    }

    @OnActivityResult(NEW_TASK_REQUESTCODE)
    protected void onNewTaskCreated() {
        EventService.getInstance().publish(new ProjectNeedUpdate());
    }

    @Override
    public void onStateClicked(final Task item) {
        // The dialog opens with the task's current state preselected.
        StateSelectionDialog stateSelectionDialog = StateSelectionDialog_.builder().mInitialState(item.getState()).build();
        stateSelectionDialog.setStateSelectionListener(new StateSelectionDialog.StateSelectionListener() {
            @Override
            public void onStateSelected(State state) {
                item.setState(state);
                // The state is saved before the event is published, so every subscriber, this list
                // included, reloads the new value.
                TaskDao.createOrUpdate(item);
                EventService.getInstance().publish(new ProjectNeedUpdate());
            }
        });
        stateSelectionDialog.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void inform(Event event) {
        update();
    }
}
