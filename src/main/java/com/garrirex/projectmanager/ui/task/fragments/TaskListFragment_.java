/*
 * Subclass that carries out TaskListFragment's annotations at run time. In onCreate it reads
 * "project_id" from the arguments into projectId and loads the progress strings. Once the view
 * exists, it binds the list and empty-text views, attaches the add-button and item-click
 * listeners, then calls init. Activity results are routed by request code. Methods marked for the
 * UI thread are posted through UiThreadExecutor, and background ones run through
 * BackgroundExecutor. The nested builder creates the fragment with its arguments bundle.
 */
package com.garrirex.projectmanager.ui.task.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskListFragment_ extends TaskListFragment implements HasViews, OnViewChangedListener {

    public static final String PROJECT_ID_ARG = "project_id";
    /**
     * Null before onCreateView and after onDestroyView; findViewById returns null in both cases.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment as listener on whichever notifier is current, so its own
        // notifier is swapped in and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so projectId and the strings are ready before any base-class
        // setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The parent's view is used when it supplies one; otherwise the layout is inflated
            // without being attached, as the fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_base_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views lets UI-thread tasks that run after destruction see null and skip
        // their view updates.
        contentView_ = null;
        baseThemeListView = null;
        tvNoElements = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Requires the fragment to be attached to an activity, which it is during onCreate.
        Resources resources_ = this.getActivity().getResources();
        deleting = resources_.getString(R.string.deleting);
        exporting = resources_.getString(R.string.exporting);
        moving = resources_.getString(R.string.moving);
        importing = resources_.getString(R.string.importing);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so views are bound and init runs again each time the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        baseThemeListView = ((ListView) hasViews.findViewById(R.id.baseThemeListView));
        tvNoElements = ((TextView) hasViews.findViewById(R.id.tvNoElements));
        View view_btAdd = hasViews.findViewById(R.id.btAdd);
        if (view_btAdd != null) {
            view_btAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TaskListFragment_.this.addTask();
                }
            });
        }
        if (baseThemeListView != null) {
            baseThemeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item at the clicked position is passed on as a Task.
                    TaskListFragment_.this.baseThemeListViewItemClicked((Task) parent.getAdapter().getItem(position));
                }
            });
        }
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no "project_id" key, projectId keeps its default of 0.
        if (args_!= null) {
            if (args_.containsKey(PROJECT_ID_ARG)) {
                this.projectId = args_.getInt(PROJECT_ID_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1 is NEW_TASK_REQUESTCODE.
            case 1:
                onNewTaskCreated();
                break;
            default:
                break;
        }
    }

    @Override
    public void deleteFinished() {
        // The empty id and zero delay post the base method to the UI thread with no wait; the same
        // pattern serves the other UI-thread methods below.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TaskListFragment_.super.deleteFinished();
            }
        }, 0);
    }

    @Override
    public void moveFinished() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TaskListFragment_.super.moveFinished();
            }
        }, 0);
    }

    @Override
    public void showSendSelectionDialog(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TaskListFragment_.super.showSendSelectionDialog(file);
            }
        }, 0);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TaskListFragment_.super.hideProgressBar();
            }
        }, 0);
    }

    @Override
    protected void showProgressBar(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TaskListFragment_.super.showProgressBar(message);
            }
        }, 0);
    }

    @Override
    protected void showToastMessage(final int messageId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TaskListFragment_.super.showToastMessage(messageId);
            }
        }, 0);
    }

    @Override
    protected void initListView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TaskListFragment_.super.initListView();
            }
        }, 0);
    }

    @Override
    public void updateList() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TaskListFragment_.super.updateList();
            }
        }, 0);
    }

    @Override
    public void executeDeleteProcedure() {
        // Any Throwable from the base method goes to the thread's default uncaught-exception
        // handler; the same pattern serves the other background methods below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TaskListFragment_.super.executeDeleteProcedure();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void executeMovingProcedure(final Project parentProject) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TaskListFragment_.super.executeMovingProcedure(parentProject);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void exportSelection() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TaskListFragment_.super.exportSelection();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments in the inherited args bundle; build() returns a TaskListFragment_
     * carrying them.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TaskListFragment> {


        @Override
        public TaskListFragment build() {
            TaskListFragment_ fragment_ = new TaskListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ projectId(int projectId) {
            // Stored under the same key that injectFragmentArguments_ reads back.
            args.putInt(PROJECT_ID_ARG, projectId);
            return this;
        }

    }
}
