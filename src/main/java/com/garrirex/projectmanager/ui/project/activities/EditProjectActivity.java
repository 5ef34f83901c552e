/*
 * Shows the project edit screen: it sets a close icon as the up indicator and fills the content
 * with an EditProjectFragment for the project id taken from the launching intent.
 */
package com.garrirex.projectmanager.ui.project.activities;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.ui.global.BackToolbarActivity;
import com.garrirex.projectmanager.ui.project.fragments.EditProjectFragment;
import com.garrirex.projectmanager.ui.project.fragments.EditProjectFragment_;

public class EditProjectActivity extends BackToolbarActivity {
    public static final String PROJECT_ID = "project_id";

    @Override
    protected void setContent() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        // -1 when the extra is absent; the fragment closes the screen if no project has the id it
        // gets.
        int projectId = getIntent().getIntExtra(PROJECT_ID, -1);
        EditProjectFragment editProjectFragment = EditProjectFragment_.builder().projectId(projectId).build();
        replaceContentFragment(editProjectFragment, false, null);

    }
}
