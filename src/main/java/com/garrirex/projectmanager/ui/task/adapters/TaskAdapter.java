/*
 * Lists tasks through the shared ItemAdapter row logic and adds two things. The first row's state
 * icon gets a one-time intro. State taps reported through the base class hook are forwarded to a
 * listener set from outside. The intro flag belongs to the adapter instance, so each new adapter
 * can request the intro again under TASK_STATE_INTRO_ID.
 */
package com.garrirex.projectmanager.ui.task.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.listeners.ItemCheckedListener;
import com.garrirex.projectmanager.listeners.PlayChronoListener;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.ui.global.ItemAdapter;
import com.garrirex.projectmanager.ui.project.holders.ProjectTaskHolder;
import com.garrirex.projectmanager.utils.IntroUtils;

import java.util.List;

public class TaskAdapter extends ItemAdapter<Task> {

    final private String TASK_STATE_INTRO_ID = "task_state";


    public interface StateClickListener {
        void onStateClicked(Task task);

    }

    /**
     * Set once the intro is requested, so later getView calls for redraws and scrolling don't
     * request it again.
     */
    private boolean isIntroShowing = false;
    private StateClickListener mStateClickListener;

    public TaskAdapter(Activity activity, List<Task> tasks, PlayChronoListener pChronoCallback, ItemCheckedListener checkedListener) {
        super(activity, tasks, pChronoCallback, checkedListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);
        // The tag is cast to ProjectTaskHolder, so the base adapter must tag its rows with that
        // holder type.
        ProjectTaskHolder holder = (ProjectTaskHolder) v.getTag();

        //Show an intro at first
        if (getCount() > 1 && position == 0 && !isIntroShowing) {
            // Requested only with at least two rows and only for row 0; a list holding a single
            // task never shows it.
            IntroUtils.showIntro((Activity) mContext, holder.ivState, TASK_STATE_INTRO_ID, R.string.shortcut, R.string.task_shortcut_intro_content);
            isIntroShowing = true;
        }

        return v;

    }

    @Override
    protected void onStateClicked(Task item) {
        // With no listener set, a state tap is ignored.
        if (mStateClickListener != null) {
            mStateClickListener.onStateClicked(item);
        }
    }

    public void setStateClickListener(StateClickListener stateClickListener) {
        mStateClickListener = stateClickListener;
    }
}
