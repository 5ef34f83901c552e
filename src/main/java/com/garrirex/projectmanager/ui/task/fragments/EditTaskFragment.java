/*
 * Form for editing an existing task. Once the views are bound, it loads the task by the task_id
 * argument and shows its name as the activity title. It then fills the title, description and
 * state toggles from the task. The three toggles behave as one choice kept in selectedState.
 * Saving runs on the main thread: it rejects an empty title, copies the form back into the task,
 * calls update and closes the activity.
 */
package com.garrirex.projectmanager.ui.task.fragments;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.enums.State;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_edit_task)
@OptionsMenu(R.menu.new_task)
public class EditTaskFragment extends Fragment {

    /**
     * Task id from the "task_id" argument; 0 when the argument is missing.
     */
    @FragmentArg("task_id")
    int taskId;

    @ViewById
    EditText editTitle;
    @ViewById
    EditText editDescription;

    @ViewById
    ToggleButton btDone;
    @ViewById
    ToggleButton btOngoing;
    @ViewById
    ToggleButton btTodo;

    Task currentTask;

    /**
     * No default; init gives it the loaded task's state before initStateView runs.
     */
    private State selectedState;

    @AfterViews
    void init() {
        try {
            // A SQLException closes the activity and returns before any field is filled.
            currentTask = ProjectManager.taskDAO.queryForId(taskId);

            getActivity().setTitle(currentTask.getName());
        } catch (SQLException e) {
            getActivity().finish();
            return;
        }

        getActivity().setTitle(currentTask.getName());

        editTitle.setText(currentTask.getName());
        editDescription.setText(currentTask.getDescription());

        // The form starts from the stored state, so saving without touching the toggles keeps that
        // state.
        selectedState = currentTask.getState();
        initStateView();
    }

    private void initStateView() {
        // Only the toggle for the current state is checked; e.g. a Standby task lights btOngoing.
        switch (selectedState) {
            case Standby:
                btOngoing.setChecked(true);
                break;
            case Todo:
                btTodo.setChecked(true);
                break;
            case Done:
                btDone.setChecked(true);
                break;
        }
    }

    /**
     * Choosing a state unchecks the other two toggles, so the three read as a single choice that
     * matches selectedState. A tap on the chosen toggle, which unchecks it, checks it again.
     */
    @Click(R.id.btDone)
    void btDoneClicked() {
        btDone.setChecked(true);
        if (selectedState != State.Done) {
            btOngoing.setChecked(false);
            btTodo.setChecked(false);
            selectedState = State.Done;
        }
    }

    @Click(R.id.btOngoing)
    void btOngoingClicked() {
        btOngoing.setChecked(true);
        if (selectedState != State.Standby) {
            btDone.setChecked(false);
            btTodo.setChecked(false);
            selectedState = State.Standby;
        }
    }

    @Click(R.id.btTodo)
    void btTodoClicked() {
        btTodo.setChecked(true);
        if (selectedState != State.Todo) {
            btDone.setChecked(false);
            btOngoing.setChecked(false);
            selectedState = State.Todo;
        }
    }

    @OptionsItem
    void menuSave() {

        // EditText.length counts the field's characters, so only an empty title is refused, and
        // the task is then left unchanged.
        if (editTitle.length() == 0) {
            Toast.makeText(getContext(), getString(R.string.taskNameError), Toast.LENGTH_SHORT).show();
        } else {
            // The form is written onto the loaded task object and update persists it, all on the
            // UI thread, unlike the create screen's save.
            currentTask.setName(editTitle.getText().toString());
            currentTask.setDescription(editDescription.getText().toString());
            currentTask.setState(selectedState);
            currentTask.update();

            // The screen closes only after a save; the error path keeps it open for correction.
            getActivity().finish();
        }
    }
}
