/*
 * Connects ProjectDetailFragment to the lifecycle and to threads. onCreate reads "project_id" into
 * projectId and enables the details menu. onViewCreated binds the name, description, cost,
 * duration, creation date and state texts plus progressZone, then calls init(). updateAll is moved
 * onto the background executor, while updateView, showProgressBar and hideProgressBar are posted
 * to the main thread, so those three may be called from any thread, including from updateAll.
 * onDestroyView sets every bound view to null.
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrirex.projectmanager.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass. It injects "project_id", binds the detail views, inflates the details menu,
 * and runs annotated methods on the background or UI thread.
 */
public final class ProjectDetailFragment_
    extends ProjectDetailFragment
    implements HasViews, OnViewChangedListener
{

    public final static String PROJECT_ID_ARG = "project_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ and super.onCreate run, so the
        // registration in init_ goes to it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens in init_ before super.onCreate, so projectId is set when the
        // superclass's onCreate runs.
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
        // fragment_project_detail is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_project_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these lets the null checks in the UI methods skip work once the view is gone.
        super.onDestroyView();
        contentView_ = null;
        tvName = null;
        tvDescription = null;
        tvCost = null;
        tvDuration = null;
        tvCreationDate = null;
        tvState = null;
        progressZone = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needed for onCreateOptionsMenu to be called at all; without it the details menu stays
        // hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProjectDetailFragment_.FragmentBuilder_ builder() {
        return new ProjectDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        tvDescription = ((TextView) hasViews.findViewById(R.id.tvDescription));
        tvCost = ((TextView) hasViews.findViewById(R.id.tvCost));
        tvDuration = ((TextView) hasViews.findViewById(R.id.tvDuration));
        tvCreationDate = ((TextView) hasViews.findViewById(R.id.tvCreationDate));
        tvState = ((TextView) hasViews.findViewById(R.id.tvState));
        progressZone = ((ViewGroup) hasViews.findViewById(R.id.progressZone));
        // init() is called only after all seven views are bound, and again each time the view is
        // recreated.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is missing, projectId stays at 0.
            if (args_.containsKey(PROJECT_ID_ARG)) {
                // For example, builder().projectId(3) ends here with projectId = 3.
                projectId = args_.getInt(PROJECT_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No onOptionsItemSelected is added in this class, so the details items are handled, if at
        // all, by the superclass or the activity.
        inflater.inflate(R.menu.details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void hideProgressBar() {
        // The superclass body is queued on the main thread and does not run inline, even when the
        // caller is already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectDetailFragment_.super.hideProgressBar();
            }

        }
        , 0L);
    }

    @Override
    protected void showProgressBar() {
        // Same main-thread hand-off. Tasks posted with no delay run in the order they are posted,
        // so show, update and hide called in that order also reach the screen in that order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectDetailFragment_.super.showProgressBar();
            }

        }
        , 0L);
    }

    @Override
    protected void updateView() {
        // The view refresh is queued on the main thread, so it can follow a background load
        // without touching views from the pool thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectDetailFragment_.super.updateView();
            }

        }
        , 0L);
    }

    @Override
    protected void updateAll() {
        // Runs on the background executor; any throwable goes to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The superclass body runs on a pool thread here, so any view work in it must
                    // go through the three main-thread methods above.
                    ProjectDetailFragment_.super.updateAll();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ProjectDetailFragment_.FragmentBuilder_, ProjectDetailFragment>
    {


        @Override
        public ProjectDetailFragment build() {
            ProjectDetailFragment_ fragment_ = new ProjectDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProjectDetailFragment_.FragmentBuilder_ projectId(int projectId) {
            // Read back by injectFragmentArguments_ in onCreate.
            args.putInt(PROJECT_ID_ARG, projectId);
            return this;
        }

    }

}
