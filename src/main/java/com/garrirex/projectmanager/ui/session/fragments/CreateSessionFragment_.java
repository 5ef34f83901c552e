/*
 * Binds a session-creation fragment to its layout and runs its setup in lifecycle order. onCreate
 * registers this object as the view listener and copies the time, task id and project id arguments
 * into fields. onViewCreated then fires onViewChanged, which looks up the views, wires the click
 * listeners and only then calls init. Menu items and activity results are routed to the superclass
 * handlers by item id or request code. saveSession is pushed onto a background executor, while
 * savingError and savingSuccess are posted back to the UI thread, and a static builder packs the
 * arguments under the same keys that onCreate reads back.
 */
package com.garrirex.projectmanager.ui.session.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrirex.projectmanager.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateSessionFragment_
    extends CreateSessionFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TIME_ARG = "time";
    public final static String TASK_ID_ARG = "task_id";
    public final static String PROJECT_ID_ARG = "project_id";
    /**
     * Notifier owned by this instance; it holds the listener registered in init_ and is fired once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView, and
     * findViewById relies on this.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one so the registration in
        // init_ lands here; the previous notifier is restored after super.onCreate so other
        // objects being set up are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // A lookup before the view is created or after it is destroyed returns null instead of
        // throwing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass supplies no view, the fragment_new_session layout is inflated
        // without attaching it, because the fragment manager attaches the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_session, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference set in onViewChanged is cleared, so the fragment, which can outlive
        // its view, does not keep destroyed views alive.
        contentView_ = null;
        editSessionTitle = null;
        tvDate = null;
        tvTime = null;
        editPricePerHour = null;
        tvTotalDuration = null;
        spinnerTask = null;
        spinnerProject = null;
        btAddTask = null;
        btAddProject = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while this instance's notifier is the current one, which onCreate arranges.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState) ;
        // Triggers onViewChanged, so view fields are bound only after the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreateSessionFragment_.FragmentBuilder_ builder() {
        return new CreateSessionFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through the given HasViews, here this fragment, so a view missing from
        // the layout leaves its field null.
        editSessionTitle = ((EditText) hasViews.findViewById(R.id.editSessionTitle));
        tvDate = ((TextView) hasViews.findViewById(R.id.tvDate));
        tvTime = ((TextView) hasViews.findViewById(R.id.tvTime));
        editPricePerHour = ((EditText) hasViews.findViewById(R.id.editPricePerHour));
        tvTotalDuration = ((TextView) hasViews.findViewById(R.id.tvTotalDuration));
        spinnerTask = ((Spinner) hasViews.findViewById(R.id.spinnerTask));
        spinnerProject = ((Spinner) hasViews.findViewById(R.id.spinnerProject));
        btAddTask = ((ImageButton) hasViews.findViewById(R.id.btAddTask));
        btAddProject = ((ImageButton) hasViews.findViewById(R.id.btAddProject));
        {
            View view = hasViews.findViewById(R.id.btAddTask);
            // Missing views are skipped rather than failing; each listener only forwards the click
            // to the matching superclass handler.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CreateSessionFragment_.this.btAddTask();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btAddProject);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CreateSessionFragment_.this.btAddProject();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tvTotalDuration);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CreateSessionFragment_.this.editTotalDuration();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tvDate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CreateSessionFragment_.this.editDate();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tvTime);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CreateSessionFragment_.this.editTime();
                    }
                });
            }
        }
        // init runs last, after every field and listener is set, so it can use any of the views.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is read only when present, so a missing argument keeps the field's default.
            if (args_.containsKey(TIME_ARG)) {
                time = args_.getLong(TIME_ARG);
            }
            if (args_.containsKey(TASK_ID_ARG)) {
                taskId = args_.getInt(TASK_ID_ARG);
            }
            if (args_.containsKey(PROJECT_ID_ARG)) {
                projectId = args_.getInt(PROJECT_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The new_task menu resource is inflated before the superclass adds its own items.
        inflater.inflate(R.menu.new_task, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        switch (item.getItemId()) {
            // The save item and the home button are consumed here and return true; every other
            // item falls through to the superclass.
            case R.id.menuSave:
                menuSave();
                result_ = true;
                break;
            case android.R.id.home:
                home();
                result_ = true;
                break;
            default:
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 goes to onAddProjectResult and 1 to onAddTaskResult; any other code
            // is ignored after the superclass call, and resultCode and data are not passed on.
            case  0 :
                onAddProjectResult();
                break;
            case  1 :
                onAddTaskResult();
                break;
        }
    }

    void savingError(final String error) {
        // Posted to the UI thread with no delay, so the superclass body runs on the main thread
        // even when called from the background save.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateSessionFragment_.super.savingError(error);
            }
        }, 0);
    }

    void savingSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateSessionFragment_.super.savingSuccess();
            }
        }, 0);
    }

    void saveSession() {
        // Runs the superclass save on a background executor, so the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CreateSessionFragment_.super.saveSession();
                } catch (Throwable e) {
                    // An exception from the save is handed to the default uncaught-exception
                    // handler together with the worker thread, so it is reported like an uncaught
                    // failure on that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CreateSessionFragment_.FragmentBuilder_, CreateSessionFragment>
    {


        @Override
        public CreateSessionFragment build() {
            // The concrete subclass is built so the view binding and argument injection above
            // apply; args holds whatever the chained setters put in.
            CreateSessionFragment_ fragment_ = new CreateSessionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Keys written here match those read in injectFragmentArguments_; for example
         * builder().projectId(3).build() sets projectId to 3 and leaves time and taskId at their
         * field defaults.
         */
        public CreateSessionFragment_.FragmentBuilder_ time(long time) {
            args.putLong(TIME_ARG, time);
            return this;
        }

        public CreateSessionFragment_.FragmentBuilder_ taskId(int taskId) {
            args.putInt(TASK_ID_ARG, taskId);
            return this;
        }

        public CreateSessionFragment_.FragmentBuilder_ projectId(int projectId) {
            args.putInt(PROJECT_ID_ARG, projectId);
            return this;
        }

    }

}
