/*
 * Concrete subclass of EditTaskFragment that carries out its annotations. It reads the task_id
 * argument in onCreate and inflates fragment_edit_task. Once the view exists, it binds the text
 * fields and toggles, hooks the toggles' click handlers and then calls init. It inflates the
 * new_task menu and routes the save item to menuSave, which runs directly on the main thread.
 * builder() packs the task id into the arguments of a new instance, and the view fields are
 * cleared in onDestroyView.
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
import android.widget.ToggleButton;

import com.garrirex.projectmanager.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditTaskFragment_
    extends EditTaskFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Must match the "task_id" name on the taskId field.
     */
    public final static String TASK_ID_ARG = "task_id";
    private View contentView_;
    /**
     * Per-instance notifier through which onViewCreated triggers view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier during init_ and super.onCreate ties listener registration to this
        // instance; restoring the old one leaves the shared notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups give null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout when the superclass returns no view; it is not
        // attached here because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_task, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these avoids holding the destroyed view hierarchy; they are bound again on the
        // next onViewCreated.
        contentView_ = null;
        editTitle = null;
        editDescription = null;
        btDone = null;
        btOngoing = null;
        btTodo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needed so the fragment's menu, and with it the save item, is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and then calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditTaskFragment_ .FragmentBuilder_ builder() {
        return new EditTaskFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; listeners are set only on views that exist.
        editTitle = ((EditText) hasViews.findViewById(R.id.editTitle));
        editDescription = ((EditText) hasViews.findViewById(R.id.editDescription));
        btDone = ((ToggleButton) hasViews.findViewById(R.id.btDone));
        btOngoing = ((ToggleButton) hasViews.findViewById(R.id.btOngoing));
        btTodo = ((ToggleButton) hasViews.findViewById(R.id.btTodo));
        {
            View view = hasViews.findViewById(R.id.btDone);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditTaskFragment_ .this.btDoneClicked();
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
                        EditTaskFragment_ .this.btOngoingClicked();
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
                        EditTaskFragment_ .this.btTodoClicked();
                    }

                }
                );
            }
        }

        // Called after binding so init can fill the fields and toggles.
        init();

    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Absent arguments leave taskId at its field value, 0 for a new instance.
            if (args_.containsKey(TASK_ID_ARG)) {
                taskId = args_.getInt(TASK_ID_ARG);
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
            // Other menu items go to the superclass handling.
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

    public static class FragmentBuilder_
        extends FragmentBuilder<EditTaskFragment_ .FragmentBuilder_, EditTaskFragment>
    {


        @Override
        public EditTaskFragment build() {
            EditTaskFragment_ fragment_ = new EditTaskFragment_();
            // The builder's args Bundle becomes the arguments that injectFragmentArguments_ reads
            // back.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable, e.g. builder().taskId(7).build() gives a fragment that loads task 7.
         */
        public EditTaskFragment_ .FragmentBuilder_ taskId(int taskId) {
            args.putInt(TASK_ID_ARG, taskId);
            return this;
        }

    }

}
