/*
 * Shows the new project screen with a close icon as the up indicator and a CreateProjectFragment
 * built from the intent's project id.
 */
package com.garrirex.projectmanager.ui.project.activities;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.ui.global.BackToolbarActivity;
import com.garrirex.projectmanager.ui.project.fragments.CreateProjectFragment;
import com.garrirex.projectmanager.ui.project.fragments.CreateProjectFragment_;

public class NewProjectActivity extends BackToolbarActivity {
    public static final String PROJECT_ID = "project_id";
    @Override
    protected void setContent() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        // The id picks the project whose children fill the parent spinner; the fragment closes if
        // it names no project.
        int projectId = getIntent().getIntExtra(PROJECT_ID, -1);
        CreateProjectFragment createProjectFragment = CreateProjectFragment_.builder().projectId(projectId).build();
        replaceContentFragment(createProjectFragment, false, null);
    }
}
