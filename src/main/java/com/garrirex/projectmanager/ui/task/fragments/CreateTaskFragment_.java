/*
 * Concrete subclass of CreateTaskFragment that carries out the wiring its annotations ask for. It
 * reads the project_id argument in onCreate and inflates fragment_new_task. Once the view exists,
 * it binds the view fields and click handlers and then calls init. It inflates the new_task menu
 * and routes the save item to menuSave. saveTask runs on BackgroundExecutor, and savingError and
 * savingSuccess run on UiThreadExecutor. Instances come from builder(), which packs the project id
 * into the fragment arguments, and the view fields are cleared when the view is destroyed.
 */
package com.garrirex.projectmanager.ui.task.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.garrirex.projectmanager.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateTaskFragment_
    extends CreateTaskFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key; it must equal the "project_id" name on the projectId field of
     * CreateTaskFragment.
     */
    public final static String PROJECT_ID_ARG = "project_id";
    private View contentView_;
    /**
     * Collects listeners registered during onCreate and notifies them once the view has been
     * created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the span of init_ and super.onCreate so registration
        // attaches this fragment to its own notifier; the previous one is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups give null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used if it returns one; otherwise the layout is inflated here
        // without attaching it, since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_task, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old view hierarchy be released while the fragment
        // instance lives on, e.g. on the back stack.
        contentView_ = null;
        editTitle = null;
        editDescription = null;
        btDone = null;
        btOngoing = null;
        btTodo = null;
        spinnerProject = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needed so onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and init happen here, after the view exists, so init never runs with unbound
        // view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreateTaskFragment_.FragmentBuilder_ builder() {
        return new CreateTaskFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for an id missing from the layout; the click listeners below are
        // attached only when the view exists.
        editTitle = ((EditText) hasViews.findViewById(R.id.editTitle));
        editDescription = ((EditText) hasViews.findViewById(R.id.editDescription));
        btDone = ((ToggleButton) hasViews.findViewById(R.id.btDone));
        btOngoing = ((ToggleButton) hasViews.findViewById(R.id.btOngoing));
        btTodo = ((ToggleButton) hasViews.findViewById(R.id.btTodo));
        spinnerProject = ((Spinner) hasViews.findViewById(R.id.spinnerProject));
        {
            View view = hasViews.findViewById(R.id.btDone);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CreateTaskFragment_.this.btDoneClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btOngoing);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CreateTaskFragment_.this.btOngoingClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btTodo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CreateTaskFragment_.this.btTodoClicked();
                    }

                }
                );
            }
        }

        // init runs last, after every view field and click listener is in place.
        init();

    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no key, projectId keeps its current value, 0 on a fresh instance.
        if (args_!= null) {
            if (args_.containsKey(PROJECT_ID_ARG)) {
                projectId = args_.getInt(PROJECT_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.new_task, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled_;
        switch (item.getItemId()) {
            // Only the save item is handled here; other items fall through to the superclass
            // handling.
            case R.id.menuSave:
                menuSave();
                handled_ = true;
                break;
            default:
                handled_ = super.onOptionsItemSelected(item);
                break;
        }
        return handled_;
    }

    @Override
    void savingError(final String error) {
        // Posts the base method to the main thread with no delay, so the background save can call
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateTaskFragment_.super.savingError(error);
            }

        }
        , 0);
    }

    @Override
    void savingSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateTaskFragment_.super.savingSuccess();
            }

        }
        , 0);
    }

    @Override
    void saveTask() {
        // The base saveTask body runs on a background executor thread, with empty id and serial
        // strings and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CreateTaskFragment_.super.saveTask();
                } catch (Throwable e) {
                    // Any throwable is passed to the thread's default uncaught handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CreateTaskFragment_.FragmentBuilder_, CreateTaskFragment>
    {


        @Override
        public CreateTaskFragment build() {
            CreateTaskFragment_ fragment_ = new CreateTaskFragment_();
            // args is the Bundle filled by projectId; it becomes the fragment's arguments, which
            // injectFragmentArguments_ reads back.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable, e.g. builder().projectId(5).build() yields a fragment whose projectId is 5
         * after onCreate.
         */
        public CreateTaskFragment_.FragmentBuilder_ projectId(int projectId) {
            args.putInt(PROJECT_ID_ARG, projectId);
            return this;
        }

    }

}
