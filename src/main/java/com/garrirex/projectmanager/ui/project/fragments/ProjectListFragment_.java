/*
 * Subclass of ProjectListFragment that puts its annotations into effect. onCreate installs its own
 * OnViewChangedNotifier while init_ reads the string resources and the "project_id" argument. Once
 * the view exists, onViewCreated triggers onViewChanged, which looks up the views, attaches click
 * handlers and finally calls init. UI-thread methods are overridden to queue the parent call on
 * UiThreadExecutor, and background methods run it on BackgroundExecutor, passing any throwable to
 * the default uncaught-exception handler. FragmentBuilder_ creates instances with the project id
 * stored in the arguments bundle.
 */
package com.garrirex.projectmanager.ui.project.fragments;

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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProjectListFragment_
    extends ProjectListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String PROJECT_ID_ARG = "project_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only around init_, so that registerOnViewChangedListener inside it attaches
        // this fragment to this instance's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the inflated content view; before onCreateView or after onDestroyView it
        // returns null, which onViewChanged checks for.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the layout named in @EFragment when the parent's onCreateView gives no
            // view.
            contentView_ = inflater.inflate(R.layout.fragment_project_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so the destroyed hierarchy is not held; posted UI tasks that
        // run later see nulls, which is why initListView and updateList check them.
        contentView_ = null;
        baseThemeListView = null;
        tvNoElements = null;
        mFloatingActionMenu = null;
        mBtAddFile = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs from onCreate, when the fragment is attached, so getActivity is available here.
        Resources resources_ = getActivity().getResources();
        deleting = resources_.getString(R.string.deleting);
        exporting = resources_.getString(R.string.exporting);
        moving = resources_.getString(R.string.moving);
        importing = resources_.getString(R.string.importing);
        // Arguments are read before super.onCreate and before any view exists, so projectId is set
        // by the time init runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, which ends by calling init, so init runs once per view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProjectListFragment_.FragmentBuilder_ builder() {
        return new ProjectListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks the id; listeners are attached only to views
        // that were found.
        baseThemeListView = ((ListView) hasViews.findViewById(R.id.baseThemeListView));
        tvNoElements = ((TextView) hasViews.findViewById(R.id.tvNoElements));
        mFloatingActionMenu = ((FloatingActionMenu) hasViews.findViewById(R.id.btAdd));
        mBtAddFile = ((FloatingActionButton) hasViews.findViewById(R.id.btImport));
        View view_btNew = hasViews.findViewById(R.id.btNew);
        if (view_btNew != null) {
            view_btNew.setOnClickListener(new View.OnClickListener() {


                                              @Override
                                              public void onClick(View view) {
                                                  ProjectListFragment_.this.addNewProject();
                                              }
                                          }
            );
        }
        if (mBtAddFile!= null) {
            mBtAddFile.setOnClickListener(new View.OnClickListener() {


                                           @Override
                                           public void onClick(View view) {
                                               ProjectListFragment_.this.addProjectFromFile();
                                           }
                                       }
            );
        }
        if (baseThemeListView != null) {
            baseThemeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                                                         @Override
                                                         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                             // The clicked row's adapter item is cast to Project,
                                                             // so the adapter must hold Project items.
                                                             ProjectListFragment_.this.baseThemeListViewItemClicked(((Project) parent.getAdapter().getItem(position)));
                                                         }
                                                     }
            );
        }
        // Called last, after every view and listener is set, because init uses tvNoElements and
        // mFloatingActionMenu directly.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, projectId keeps its default of 0.
            if (args_.containsKey(PROJECT_ID_ARG)) {
                projectId = args_.getInt(PROJECT_ID_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first. The cases below are CHOOSE_FILE_REQUESTCODE and
        // NEW_PROJECT_REQUESTCODE by value, and any other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                onProjectFileToImportSelected(resultCode, data);
                break;
            case 1:
                onNewProjectCreated();
                break;
            default:
                break;
        }
    }

    @Override
    public void deleteFinished() {
        // Queues the parent call on the main thread with zero delay; every UI-thread override
        // below follows the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectListFragment_.super.deleteFinished();
            }
        }
        , 0L);
    }

    @Override
    public void moveFinished() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectListFragment_.super.moveFinished();
            }
        }
        , 0L);
    }

    @Override
    public void showSendSelectionDialog(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectListFragment_.super.showSendSelectionDialog(file);
            }
        }
        , 0L);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectListFragment_.super.hideProgressBar();
            }
        }
        , 0L);
    }

    @Override
    protected void showProgressBar(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectListFragment_.super.showProgressBar(message);
            }
        }
        , 0L);
    }

    @Override
    protected void showToastMessage(final int messageId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectListFragment_.super.showToastMessage(messageId);
            }
        }
        , 0L);
    }

    @Override
    protected void initListView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectListFragment_.super.initListView();
            }
        }
        , 0L);
    }

    @Override
    public void updateList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectListFragment_.super.updateList();
            }
        }
        , 0L);
    }

    @Override
    protected void onImportFinished() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProjectListFragment_.super.onImportFinished();
            }
        }
        , 0L);
    }

    @Override
    public void executeDeleteProcedure() {
        // Runs the parent delete on BackgroundExecutor; a throwable is passed to the default
        // uncaught-exception handler, not dropped on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProjectListFragment_.super.executeDeleteProcedure();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void executeMovingProcedure(final Project parentProject) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProjectListFragment_.super.executeMovingProcedure(parentProject);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void exportSelection() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProjectListFragment_.super.exportSelection();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void executeImportProcedure(final String path) {
        // So the import started from onProjectFileToImportSelected runs off the main thread; its
        // own UI calls come back through the UI-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProjectListFragment_.super.executeImportProcedure(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ProjectListFragment_.FragmentBuilder_, ProjectListFragment>
    {


        @Override
        public ProjectListFragment build() {
            // The builder creates this subclass, so the wiring above applies, and attaches the
            // arguments it collected before returning it.
            ProjectListFragment_ fragment_ = new ProjectListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProjectListFragment_.FragmentBuilder_ projectId(int projectId) {
            // Read back by injectFragmentArguments_ during onCreate; returns the builder for
            // chaining.
            args.putInt(PROJECT_ID_ARG, projectId);
            return this;
        }
    }
}
