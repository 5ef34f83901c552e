/*
 * Edit form for an existing project: it loads the project by id, fills the name and description
 * fields, and on save writes both back to the same object through ProjectDao and closes the
 * activity. An unknown id shows an error toast and closes at once.
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.ui.project.activities.NewProjectActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.new_project)
@EFragment(R.layout.fragment_edit_project)
public class EditProjectFragment extends Fragment {
    /**
     * The key comes from NewProjectActivity but holds the same string as EditProjectActivity's,
     * which is how the edit screen's id reaches here.
     */
    @FragmentArg(NewProjectActivity.PROJECT_ID)
    int projectId;
    Project currentProject;
    @ViewById
    EditText editTitle;
    @ViewById
    EditText editDescription;

    @AfterViews
    void init() {
        currentProject = ProjectDao.getById(projectId);
        if (currentProject == null) {
            Toast.makeText(getContext(), getString(R.string.projectError), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        getActivity().setTitle(currentProject.getName());
        editTitle.setText(currentProject.getName());
        editDescription.setText(currentProject.getDescription());
        if(currentProject.getParentProject() == null){ // the root project has no parent and its name can't be changed
            editTitle.setEnabled(false);
        }
    }


    @OptionsItem
    void menuSave() {
        // An empty title is refused with a toast and the screen stays open; unlike creation,
        // saving here runs on the UI thread.
        if (editTitle.length() == 0) {
            Toast.makeText(getContext(), getString(R.string.projectNameError), Toast.LENGTH_SHORT).show();
        } else {
            currentProject.setName(editTitle.getText().toString());
            currentProject.setDescription(editDescription.getText().toString());
            // Saves the loaded instance, whose parent is left as it was loaded.
            ProjectDao.createOrUpdate(currentProject);
            getActivity().finish();
        }
    }
}
