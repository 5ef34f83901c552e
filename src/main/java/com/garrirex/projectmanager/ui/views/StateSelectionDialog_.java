/*
 * Creates a picker with three toggle buttons for choosing a task state. The builder stores an
 * optional initial State in the arguments, and onCreate copies it into mInitialState. Once the
 * view from dialog_state_selection exists, onViewCreated fires the notifier. It binds btTodo,
 * btOngoing and btDone, sets a click listener on each that calls the matching superclass handler,
 * and then calls init(). Because init runs after the listeners are set, any clicks it triggers
 * while setting the starting state reach the handlers.
 */
package com.garrirex.projectmanager.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.enums.State;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass. It injects the initial state, binds and wires the three state buttons, and
 * then calls init().
 */
public final class StateSelectionDialog_
    extends StateSelectionDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * The root view used by findViewById, set only between onCreateView and onDestroyView.
     */
    private View contentView_;
    /**
     * This is the notifier that onViewCreated fires; the registration in init_ is made on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This dialog's notifier is swapped in while init_ and super.onCreate run, so the
        // registration in init_ goes to it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are read before super.onCreate, so mInitialState is filled when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the static notifier that was set before this dialog was created.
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
        // dialog_state_selection is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false, as the fragment code adds the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.dialog_state_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After super.onDestroyView, the view and button fields are dropped so they don't keep the
        // old view alive.
        contentView_ = null;
        btTodo = null;
        btOngoing = null;
        btDone = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This class sets no options-menu flag, unlike the task fragments.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * For example, builder().mInitialState(state).build() returns a dialog whose arguments carry
     * that state under INITIAL_STATE_KEY.
     */
    public static StateSelectionDialog_.FragmentBuilder_ builder() {
        return new StateSelectionDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each button is looked up in contentView_; an id missing from the layout leaves its field
        // null.
        btTodo = ((ToggleButton) hasViews.findViewById(R.id.btTodo));
        btOngoing = ((ToggleButton) hasViews.findViewById(R.id.btOngoing));
        btDone = ((ToggleButton) hasViews.findViewById(R.id.btDone));
        {
            // The id is looked up a second time for the listener, and a missing view just gets no
            // listener rather than failing.
            View view = hasViews.findViewById(R.id.btTodo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // StateSelectionDialog_.this is needed because plain this here is the
                        // anonymous listener; the handler is the superclass method.
                        StateSelectionDialog_.this.btTodoClicked();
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
                        StateSelectionDialog_.this.btOngoingClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btDone);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StateSelectionDialog_.this.btDoneClicked();
                    }

                }
                );
            }
        }
        // init() is called only after all three fields are bound and wired.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is missing, mInitialState stays null and init() falls back to Todo.
            if (args_.containsKey(INITIAL_STATE_KEY)) {
                // The value is cast to State, so a different Serializable stored under this key
                // throws ClassCastException here.
                mInitialState = ((State) args_.getSerializable(INITIAL_STATE_KEY));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StateSelectionDialog_.FragmentBuilder_, StateSelectionDialog>
    {


        @Override
        public StateSelectionDialog build() {
            StateSelectionDialog_ fragment_ = new StateSelectionDialog_();
            // The fragment gets the builder's bundle; the state is read from it in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public StateSelectionDialog_.FragmentBuilder_ mInitialState(State mInitialState) {
            // Passing null still stores the key, so containsKey is true and mInitialState is set
            // to null.
            args.putSerializable(StateSelectionDialog.INITIAL_STATE_KEY, mInitialState);
            return this;
        }

    }

}
