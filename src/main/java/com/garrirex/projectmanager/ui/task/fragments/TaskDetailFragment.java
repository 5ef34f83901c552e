/*
 * Shows one task's name, description, creation date, duration, total cost and state, looked up by
 * the "task_id" argument. Once the views are bound, it subscribes to ProjectNeedUpdate events and
 * runs update(). Each event it receives runs update() again. update() runs off the UI thread: it
 * posts the progress zone, reads the task into fields, then posts updateView and hideProgressBar
 * to the UI thread in that order. The subscription is dropped in onDestroy.
 */
package com.garrirex.projectmanager.ui.task.fragments;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.listeners.IUpdatable;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_task_detail)
@OptionsMenu(R.menu.details)
public class TaskDetailFragment extends Fragment implements IUpdatable, Subscriber {

    @ViewById
    TextView tvName;

    @ViewById
    TextView tvDescription;

    @ViewById
    TextView tvCreationDate;

    @ViewById
    TextView tvDuration;

    @ViewById
    TextView tvCost;

    @ViewById
    TextView tvState;

    @ViewById
    ViewGroup progressZone;

    @FragmentArg("task_id")
    int taskId;
    /**
     * Written by initData on the background thread and read by updateView on the UI thread; null
     * when the task is not found.
     */
    Task currentTask;
    private String totalTime;
    private String totalCost;

    @AfterViews
    public void init()
    {
        // Every ProjectNeedUpdate published from here on reaches inform, which reloads the whole
        // screen.
        EventService.getInstance().subscribe(ProjectNeedUpdate.class,null,this);
        update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the event service would keep calling inform on a destroyed fragment.
        EventService.getInstance().unsubscribe(this);
    }

    @Override
    @Background
    public void update() {
        showProgressBar();
        initData();
        updateView();
        hideProgressBar();
    }

    @UiThread
    protected void hideProgressBar() {
        if (progressZone != null) {
            progressZone.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void showProgressBar() {
        if (progressZone != null) {
            progressZone.setVisibility(View.VISIBLE);
        }
    }

    protected void initData() {
        currentTask = TaskDao.getById(taskId);
        // A missing task closes the hosting activity; currentTask stays null, so the later
        // updateView call writes nothing.
        if(currentTask == null)
        {
            getActivity().finish();
            return;
        }
        totalTime = currentTask.getTimeToString();
        // Plain double formatting, so a cost of 12.5 shows "12.5" and a cost of 3 shows "3.0".
        totalCost = Double.toString(currentTask.getTotalCost());
    }

    @UiThread
    public void updateView() {
        // A null tvName stands in for all views being unbound or destroyed, since they are bound
        // and cleared together.
        if (tvName != null && currentTask != null) {
            tvName.setText(currentTask.getName());
            tvDescription.setText(currentTask.getDescription());
            tvCost.setText(totalCost);
            tvDuration.setText(totalTime);
            tvCreationDate.setText(ProjectManager.dateTimeFormat.format(currentTask.getDate()));
            tvState.setText(currentTask.getState().toString(getActivity()));
            // SRC_IN keeps the shape of the state label's background but paints it in the state's
            // colour.
            tvState.getBackground().setColorFilter(getResources().getColor(currentTask.getState().getColorRes()), PorterDuff.Mode.SRC_IN);

        }
    }

    @Override
    public void inform(Event event) {
        update();
    }
}
