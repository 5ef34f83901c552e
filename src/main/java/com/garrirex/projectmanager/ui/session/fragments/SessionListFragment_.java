/*
 * Subclass that does the wiring asked for by the annotations on SessionListFragment: it reads
 * taskId from the arguments, loads resource strings, inflates fragment_base_list, binds the views
 * and the add button, and then calls init. onCreate installs this fragment's own notifier while
 * initState registers the listener. onViewCreated then fires that notifier, which lands in
 * onViewChanged. UI methods are posted to the main thread through UiThreadExecutor. The delete,
 * move and export work runs on BackgroundExecutor. FragmentBuilder_ creates instances that carry
 * the task id argument.
 */
package com.garrirex.projectmanager.ui.session.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.beans.Project;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionListFragment_
    extends SessionListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Shared by the builder and injectFragmentArguments, so both use the same Bundle key.
     */
    public final static String TASK_ID_ARG = "task_id";
    /**
     * Root view held from onCreateView until onDestroyView; findViewById searches only inside it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registerOnViewChangedListener call inside initState attach to this
        // fragment's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so taskId and the strings are already set when the
        // superclass onCreate runs.
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView every lookup gives null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; otherwise fragment_base_list is inflated without
        // attaching, because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references lets the destroyed view tree go; updateList checks for these
        // nulls.
        contentView_ = null;
        baseThemeListView = null;
        tvNoElements = null;
    }

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs an attached activity, which is the case during onCreate.
        Resources resources_ = this.getActivity().getResources();
        // Fills the inherited string fields from resources once per creation.
        deleting = resources_.getString(R.string.deleting);
        exporting = resources_.getString(R.string.exporting);
        moving = resources_.getString(R.string.moving);
        importing = resources_.getString(R.string.importing);
        injectFragmentArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listeners registered with this notifier, which includes this
        // fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SessionListFragment_.FragmentBuilder_ builder() {
        return new SessionListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; an id bound to another view type throws
        // ClassCastException.
        baseThemeListView = ((ListView) hasViews.findViewById(R.id.baseThemeListView));
        tvNoElements = ((TextView) hasViews.findViewById(R.id.tvNoElements));
        View view_addButton = hasViews.findViewById(R.id.btAdd);
        // The click handler is wired only when the layout contains btAdd.
        if (view_addButton!= null) {
            view_addButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SessionListFragment_.this.addSession();
                }

            });
        }
        // init runs only after the views are bound, and again each time the view is recreated,
        // which subscribes again.
        init();
    }

    private void injectFragmentArguments() {
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            // When the key is absent, taskId keeps its current value.
            if (args_.containsKey(TASK_ID_ARG)) {
                taskId = args_.getInt(TASK_ID_ARG);
            }
        }
    }

    @Override
    public void deleteFinished() {
        // Hands the superclass call to the main thread with zero delay, so worker threads can call
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SessionListFragment_.super.deleteFinished();
            }

        }, 0);
    }

    @Override
    public void moveFinished() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SessionListFragment_.super.moveFinished();
            }

        }, 0);
    }

    @Override
    public void showSendSelectionDialog(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SessionListFragment_.super.showSendSelectionDialog(file);
            }

        }, 0);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SessionListFragment_.super.hideProgressBar();
            }

        }, 0);
    }

    @Override
    protected void showProgressBar(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SessionListFragment_.super.showProgressBar(message);
            }

        }, 0);
    }

    @Override
    protected void showToastMessage(final int messageId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SessionListFragment_.super.showToastMessage(messageId);
            }

        }, 0);
    }

    /**
     * Lets callers on any thread refresh the list, because the superclass body always runs on the
     * main thread.
     */
    @Override
    public void updateList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SessionListFragment_.super.updateList();
            }

        }, 0);
    }

    @Override
    public void executeDeleteProcedure() {
        // The superclass delete procedure runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SessionListFragment_.super.executeDeleteProcedure();
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught-exception handler instead of
                    // staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void executeMovingProcedure(final Project project_) {
        // Runs the move to the given project on a background thread, with the same error
        // forwarding as the delete.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SessionListFragment_.super.executeMovingProcedure(project_);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void exportSelection() {
        // Export also runs in the background; any UI follow-up goes through the posted methods
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SessionListFragment_.super.exportSelection();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments in the inherited args Bundle until build is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SessionListFragment>
    {


        @Override
        public SessionListFragment build() {
            // Builds the subclass rather than the base class, so the wiring above applies to the
            // new instance.
            SessionListFragment_ fragment_ = new SessionListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ taskId(int taskId) {
            // Stored under TASK_ID_ARG, which is the key injectFragmentArguments reads.
            args.putInt(TASK_ID_ARG, taskId);
            return this;
        }

    }

}
