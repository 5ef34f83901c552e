/*
 * Binds the session-editing fragment to the fragment_edit_session layout and runs its setup in
 * lifecycle order. onCreate registers this object as the view listener and reads the session id
 * argument. onViewCreated then fires onViewChanged, which looks up the views, wires the duration,
 * date and time click listeners and finally calls init. The save menu item starts saveSession on a
 * background executor, while savingError and savingSuccess are posted back to the UI thread. The
 * static builder stores the session id under the key read back in onCreate.
 */
package com.garrirex.projectmanager.ui.session.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrirex.projectmanager.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditSessionFragment_
    extends EditSessionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key as the superclass's fragment argument name, so the builder and the injection agree.
     */
    public final static String SESSION_ID_ARG = "sessionId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers the listener, then restores
        // the previous one so other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of throwing when there is no view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_edit_session, unattached, when the superclass returns
        // no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_session, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference bound in onViewChanged, so the fragment, which may outlive
        // its view, does not hold destroyed views.
        contentView_ = null;
        editSessionTitle = null;
        tvDate = null;
        tvTime = null;
        editPricePerHour = null;
        tvTotalDuration = null;
        spinnerTask = null;
        spinnerProject = null;
        editDescription = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needed for the save item to reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState) ;
        // Fires onViewChanged only once the view exists, so init sees bound views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditSessionFragment_.FragmentBuilder_ builder() {
        return new EditSessionFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editSessionTitle = ((EditText) hasViews.findViewById(R.id.editSessionTitle));
        tvDate = ((TextView) hasViews.findViewById(R.id.tvDate));
        tvTime = ((TextView) hasViews.findViewById(R.id.tvTime));
        editPricePerHour = ((EditText) hasViews.findViewById(R.id.editPricePerHour));
        tvTotalDuration = ((TextView) hasViews.findViewById(R.id.tvTotalDuration));
        spinnerTask = ((Spinner) hasViews.findViewById(R.id.spinnerTask));
        spinnerProject = ((Spinner) hasViews.findViewById(R.id.spinnerProject));
        // A view missing from the layout leaves its field null.
        editDescription = ((EditText) hasViews.findViewById(R.id.editDescription));
        {
            View view = hasViews.findViewById(R.id.tvTotalDuration);
            // Each listener forwards the click to the superclass handler; missing views are
            // skipped.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditSessionFragment_.this.editTotalDuration();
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
                        EditSessionFragment_.this.editDate();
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
                        EditSessionFragment_.this.editTime();
                    }
                });
            }
        }
        // init runs after every field and listener is set; if it finds no session, it finishes the
        // activity.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is missing, sessionId stays at 0.
            if (args_.containsKey(SESSION_ID_ARG)) {
                sessionId = args_.getInt(SESSION_ID_ARG);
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
        boolean result_;
        switch (item.getItemId()) {
            // Only the save item is consumed; every other item, including home, goes to the
            // superclass.
            case R.id.menuSave:
                menuSave();
                result_ = true;
                break;
            default:
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

    void savingError(final String error) {
        // Posts the superclass toast to the main thread with no delay, since saveSession calls
        // this from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EditSessionFragment_.super.savingError(error);
            }
        }, 0);
    }

    void savingSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EditSessionFragment_.super.savingSuccess();
            }
        }, 0);
    }

    void saveSession() {
        // The save runs on a background executor, so menuSave returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EditSessionFragment_.super.saveSession();
                } catch (Throwable e) {
                    // An exception from the save is passed to the default uncaught-exception
                    // handler for the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EditSessionFragment_.FragmentBuilder_, EditSessionFragment>
    {


        @Override
        public EditSessionFragment build() {
            // Builds the concrete subclass so the view binding and argument injection above apply.
            EditSessionFragment_ fragment_ = new EditSessionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public EditSessionFragment_.FragmentBuilder_ sessionId(int sessionId) {
            // Stored under SESSION_ID_ARG, the key injectFragmentArguments_ reads.
            args.putInt(SESSION_ID_ARG, sessionId);
            return this;
        }

    }

}
