/*
 * Form for creating a project: it loads the project given by its argument, fills a spinner with
 * that project's children, and on save builds a new project under the spinner's choice. Saving
 * reads the form on a background thread, writes through ProjectDao, then posts a toast back to the
 * UI thread and closes the activity on success.
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.ui.project.activities.NewProjectActivity;
import com.garrirex.projectmanager.utils.DatabaseUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.new_project)
@EFragment(R.layout.fragment_new_project)
public class CreateProjectFragment extends Fragment {

    /**
     * The key is shared with the activities, so the id set through the builder arrives here
     * unchanged.
     */
    @FragmentArg(NewProjectActivity.PROJECT_ID)
    int projectId;
    @ViewById
    Spinner spinnerProject;
    @ViewById
    EditText editTitle;
    @ViewById
    EditText editDescription;
    ArrayAdapter<Project> projectSpinnerAdapter;

    Project parentProject;

    @AfterViews
    void init() {
        // If no project has this id, a toast is shown and the activity is closed without setting
        // up the spinner.
        parentProject = ProjectDao.getById(projectId);
        if (parentProject == null) {
            Toast.makeText(getContext(), getString(R.string.projectError), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else
            initProjectSpinner();
    }

    @OptionsItem
    void menuSave() {
        saveProject();
    }

    @Background
    void saveProject() {
        Project selectedProject = ((Project) spinnerProject.getSelectedItem());
        String projectName = editTitle.getText().toString();
        String projectDescription = editDescription.getText().toString();
        // Only an empty name is refused; a name made of spaces passes.
        if (projectName.length() == 0) {
            savingError(getString(R.string.projectNameError));
        } else {
            // The parent is the spinner's selection, not parentProject itself.
            Project project = new Project(projectName, selectedProject);
            project.setDescription(projectDescription);
            ProjectDao.createOrUpdate(project);
            savingSuccess();
        }
    }

    /**
     * Toasts must run on the UI thread, so saveProject reaches them through these posted calls.
     */
    @UiThread
    void savingError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void savingSuccess() {
        Toast.makeText(getContext(), getString(R.string.projectSaved), Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    public void initProjectSpinner() {
        // The spinner lists what getAllChildrenProjects returns for this id, in that order.
        List<Project> allChildrenProjects = DatabaseUtil.getAllChildrenProjects(Integer.toString(parentProject.getId()));
        projectSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, allChildrenProjects);
        projectSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProject.setAdapter(projectSpinnerAdapter);
    }
}
