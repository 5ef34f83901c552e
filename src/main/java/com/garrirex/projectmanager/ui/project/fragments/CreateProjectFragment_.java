/*
 * Hooks CreateProjectFragment into the fragment lifecycle and threads. onCreate copies the
 * "project_id" argument into projectId and turns on the options menu before the superclass's
 * onCreate runs. onViewCreated binds the project spinner and the title and description fields,
 * then calls init(). The save item calls menuSave. saveProject is moved onto the background
 * executor, while savingError and savingSuccess are posted to the main thread, so those two may be
 * called from any thread. Callers pass the id through builder().projectId(id).
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.garrirex.projectmanager.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass. It injects "project_id", binds views, wires the save menu item, and runs
 * annotated methods on the background or UI thread.
 */
public final class CreateProjectFragment_
    extends CreateProjectFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * One key serves both the builder's projectId(...) and injectFragmentArguments_, so what is
     * written is what gets read.
     */
    public final static String PROJECT_ID_ARG = "project_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ and super.onCreate run, so the
        // registration in init_ goes to it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected inside init_, before super.onCreate, so projectId is already set
        // when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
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
        // fragment_new_project is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_project, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Bound fields are cleared with the root, so a saving result that reaches the main thread
        // after the view is gone finds null fields.
        spinnerProject = null;
        editTitle = null;
        editDescription = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this, onCreateOptionsMenu below is not called and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreateProjectFragment_.FragmentBuilder_ builder() {
        return new CreateProjectFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        spinnerProject = ((Spinner) hasViews.findViewById(R.id.spinnerProject));
        editTitle = ((EditText) hasViews.findViewById(R.id.editTitle));
        editDescription = ((EditText) hasViews.findViewById(R.id.editDescription));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is missing, projectId stays at 0.
            if (args_.containsKey(PROJECT_ID_ARG)) {
                // For example, builder().projectId(5) puts 5 under this key, and projectId becomes
                // 5 here.
                projectId = args_.getInt(PROJECT_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.new_project, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled_;
        switch (item.getItemId()) {
            // menuSave returns nothing, so a tap on save is always reported as handled.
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
        // The superclass's handler is posted to the main thread, so it may update views even when
        // it is called from the saving thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateProjectFragment_.super.savingError(error);
            }

        }
        , 0L);
    }

    @Override
    void savingSuccess() {
        // Same hand-off to the main thread as savingError, for the success path.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateProjectFragment_.super.savingSuccess();
            }

        }
        , 0L);
    }

    @Override
    void saveProject() {
        // Runs on the background executor; any throwable goes to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The superclass body runs on a pool thread here, so it must not touch views
                    // directly. savingError and savingSuccess above are the methods that switch
                    // back to the main thread.
                    CreateProjectFragment_.super.saveProject();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CreateProjectFragment_.FragmentBuilder_, CreateProjectFragment>
    {


        @Override
        public CreateProjectFragment build() {
            CreateProjectFragment_ fragment_ = new CreateProjectFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CreateProjectFragment_.FragmentBuilder_ projectId(int projectId) {
            // Stored under PROJECT_ID_ARG; injectFragmentArguments_ reads it back in onCreate.
            args.putInt(PROJECT_ID_ARG, projectId);
            return this;
        }

    }

}
