package com.garrirex.projectmanager.ui.task.fragments;

import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.enums.State;
import com.garrirex.projectmanager.utils.DatabaseUtil;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_new_task)
@OptionsMenu(R.menu.new_task)
public class CreateTaskFragment extends Fragment {

    /**
     * Parent project id from the "project_id" argument; it stays 0 when the argument is absent.
     */
    @FragmentArg("project_id")
    int projectId;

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

    @ViewById
    Spinner spinnerProject;

    /**
     * Set by init; the spinner and state toggles are only set up when it is non-null.
     */
    Project parentProject;

    ArrayAdapter<Project> projectSpinnerAdapter;

    private State selectedState = State.Todo;

    @AfterViews
    void init() {
           try {
               parentProject = ProjectManager.projectDAO.queryForId(projectId);
           } catch (SQLException e) {
               // parentProject stays null, as for an id with no project.
           }
           // Both a missing row and a failed query end here; the return keeps initProjectSpinner
           // from using the null project.
           if (parentProject == null) {
               Toast.makeText(getContext(), getString(R.string.projectError), Toast.LENGTH_SHORT).show();
               getActivity().finish();
               return;
           }
        initProjectSpinner();
        initStateView();
    }

    @OptionsItem
    void menuSave() {

        // saveTask runs on a background thread, so this handler returns at once and the outcome
        // arrives later as a toast.
        saveTask();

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

    @Background
    void saveTask() {
        // The task is saved under the project chosen in the spinner, which can differ from
        // parentProject.
        Project selectedProject = (Project) spinnerProject.getSelectedItem();
        String taskName = editTitle.getText().toString();
        String taskDescription = editDescription.getText().toString();
        // Only an empty title is rejected; a title made of spaces has a length above zero and
        // passes.
        if (taskName.length() == 0) {
            savingError(getString(R.string.taskNameError));
        } else {

            // Name and project go into the constructor, description and state are set next, and
            // update writes the task; the chosen project is updated after it.
            Task task = new Task(taskName, selectedProject);
            task.setDescription(taskDescription);
            task.setState(selectedState);
            task.update();
            selectedProject.update();

            savingSuccess();
        }
    }

    /**
     * Runs on the UI thread because it is called from the background save.
     */
    @UiThread
    void savingError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void savingSuccess() {
        Toast.makeText(getContext(), getString(R.string.taskSaved), Toast.LENGTH_SHORT).show();
        // Closing the hosting activity ends the creation screen once the task is stored.
        getActivity().finish();
    }


    public void initProjectSpinner() {
        // The parent id is passed as a string, and the spinner lists the projects
        // getAllChildrenProjects returns for it.
        List<Project> allChildrenProjects = DatabaseUtil.getAllChildrenProjects(Integer.toString(parentProject.getId()));
        projectSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, allChildrenProjects);
        projectSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProject.setAdapter(projectSpinnerAdapter);
    }

    private void initStateView() {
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
}
