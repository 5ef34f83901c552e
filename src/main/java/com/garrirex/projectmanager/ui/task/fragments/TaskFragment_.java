/*
 * Creates the task screen with a tab strip and a view pager for one task. onCreate reads task_id
 * from the arguments into taskId and turns on the options menu. The view comes from fragment_task,
 * and onViewCreated binds indicator and pager and then calls init(). The edit menu item calls
 * edit(), and a returning result with request code 0 calls onResult().
 */
package com.garrirex.projectmanager.ui.task.fragments;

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
 * Generated subclass. It injects "task_id", binds the tabs and pager, wires the edit menu item and
 * dispatches the edit request code.
 */
public final class TaskFragment_
    extends TaskFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The key is shared with the builder's taskId method and with injectFragmentArguments_.
     */
    public final static String TASK_ID_ARG = "task_id";
    /**
     * Set by onCreateView and cleared by onDestroyView; findViewById returns null whenever it is
     * null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ and super.onCreate run, so the
        // registration in init_ goes to it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so taskId is filled before the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous static notifier back after this fragment's registration is done.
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
        // fragment_task is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching; the fragment manager adds it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_task, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared after the superclass teardown, so super.onDestroyView can still
        // use them.
        contentView_ = null;
        indicator = null;
        pager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needed so the host calls onCreateOptionsMenu and routes item clicks to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * For example, builder().taskId(7).build() returns a TaskFragment_ whose taskId is 7 once
     * onCreate has run.
     */
    public static TaskFragment_.FragmentBuilder_ builder() {
        return new TaskFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        indicator = ((TabLayout) hasViews.findViewById(R.id.indicator));
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        // Both views are bound before init(); an id missing from the layout leaves its field null.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is missing, taskId stays at 0.
            if (args_.containsKey(TASK_ID_ARG)) {
                taskId = args_.getInt(TASK_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The task menu is added first, then the superclass may add more items.
        inflater.inflate(R.menu.task, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled_;
        switch (item.getItemId()) {
            // The edit item is handled here and reported as handled, so the superclass never sees
            // it.
            case R.id.edit:
                edit();
                handled_ = true;
                break;
            default:
                // Other ids are handed to the superclass, and its answer is returned unchanged.
                handled_ = super.onOptionsItemSelected(item);
                break;
        }
        return handled_;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 0 is TASK_UPDATE_REQUESTCODE.
            case 0:
                // onResult gets no arguments, so it sees neither the result code nor the data, and
                // it runs even when the result is a cancel.
                onResult();
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TaskFragment_.FragmentBuilder_, TaskFragment>
    {


        @Override
        public TaskFragment build() {
            TaskFragment_ fragment_ = new TaskFragment_();
            // Values are read from this bundle in onCreate, not here.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable; a second call replaces the stored id.
         */
        public TaskFragment_.FragmentBuilder_ taskId(int taskId) {
            args.putInt(TASK_ID_ARG, taskId);
            return this;
        }

    }

}
