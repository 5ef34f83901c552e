package com.garrirex.projectmanager.ui.views;

import android.support.v4.app.DialogFragment;
import android.widget.ToggleButton;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.enums.State;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_state_selection)
public class StateSelectionDialog extends DialogFragment {

    /**
     * Callback that receives the chosen state, called once per click just before the dialog
     * dismisses.
     */
    public interface StateSelectionListener {
        public void onStateSelected(State state);
    }

    public static final String INITIAL_STATE_KEY = "initial_state";

    @FragmentArg(INITIAL_STATE_KEY)
    State mInitialState;

    private StateSelectionListener mStateSelectionListener;

    /**
     * Current choice; null until init runs, then set by init and afterwards by the click handlers.
     */
    private State mSelectedState;

    @ViewById
    ToggleButton btTodo;

    @ViewById
    ToggleButton btOngoing;

    @ViewById
    ToggleButton btDone;

    /**
     * Checks only the button matching the selected state; the other buttons keep their layout
     * default. Standby is shown on the Ongoing button, and any other state value leaves every
     * button as it is.
     */
    private void initStateView() {
        switch (mSelectedState) {
            case Standby:
                btOngoing.setChecked(true);
                break;
            case Todo:
                btTodo.setChecked(true);
                break;
            case Done:
                btDone.setChecked(true);
                break;
            default:
                break;
        }
    }

    @AfterViews
    public void init() {
        if (mInitialState != null) {
            mSelectedState = mInitialState;
        } else {
            mSelectedState = State.Todo;
        }
        initStateView();
    }

    @Click(R.id.btTodo)
    void btTodoClicked() {
        // Picking the state that is already selected skips the button update but still notifies
        // the listener and closes.
        if (mSelectedState != State.Todo) {
            btDone.setChecked(false);
            btOngoing.setChecked(false);
            btTodo.setChecked(true);
            mSelectedState = State.Todo;
        }
        selectStateAndFinish();
    }

    @Click(R.id.btOngoing)
    void btOngoingClicked() {
        // The Ongoing button stands for State.Standby, matching initStateView.
        if (mSelectedState != State.Standby) {
            btDone.setChecked(false);
            btOngoing.setChecked(true);
            btTodo.setChecked(false);
            mSelectedState = State.Standby;
        }
        selectStateAndFinish();
    }

    @Click(R.id.btDone)
    void btDoneClicked() {
        if (mSelectedState != State.Done) {
            btDone.setChecked(true);
            btOngoing.setChecked(false);
            btTodo.setChecked(false);
            mSelectedState = State.Done;
        }
        selectStateAndFinish();
    }

    /**
     * The listener is optional; dismiss runs either way, so every click ends the dialog.
     */
    private void selectStateAndFinish() {
        if (mStateSelectionListener != null) {
            mStateSelectionListener.onStateSelected(mSelectedState);
        }
        dismiss();
    }

    public void setStateSelectionListener(StateSelectionListener stateSelectionListener) {
        mStateSelectionListener = stateSelectionListener;
    }
}
