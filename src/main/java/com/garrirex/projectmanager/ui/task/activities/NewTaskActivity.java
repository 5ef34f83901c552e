/*
 * Hosts CreateTaskFragment for the project id taken from the launching intent. The up button shows
 * a close icon.
 */
package com.garrirex.projectmanager.ui.task.activities;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.ui.global.BackToolbarActivity;
import com.garrirex.projectmanager.ui.task.fragments.CreateTaskFragment;
import com.garrirex.projectmanager.ui.task.fragments.CreateTaskFragment_;

public class NewTaskActivity extends BackToolbarActivity
{
    public static final String PROJECT_ID = "project_id";

    @Override
    protected void setContent()
    {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        // The id is -1 when the PROJECT_ID extra is absent, and it is forwarded to the fragment
        // unchecked.
        int projectId = getIntent().getIntExtra(PROJECT_ID, -1);

        CreateTaskFragment fragment = CreateTaskFragment_.builder().projectId(projectId).build();
        this.replaceContentFragment(fragment, false, null);
    }
}
