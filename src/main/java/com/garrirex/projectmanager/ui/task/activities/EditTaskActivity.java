/*
 * Hosts EditTaskFragment for the task id taken from the launching intent. The up button shows a
 * close icon instead of the back arrow.
 */
package com.garrirex.projectmanager.ui.task.activities;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.ui.global.BackToolbarActivity;
import com.garrirex.projectmanager.ui.task.fragments.EditTaskFragment;
import com.garrirex.projectmanager.ui.task.fragments.EditTaskFragment_;

public class EditTaskActivity extends BackToolbarActivity
{
    public static final String TASK_ID = "task_id";

    @Override
    protected void setContent()
    {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        // The id is -1 when the extra is missing, and it is passed to the fragment without a
        // check.
        int taskId = getIntent().getIntExtra(TASK_ID, -1);

        EditTaskFragment fragment = EditTaskFragment_.builder().taskId(taskId).build();
        this.replaceContentFragment(fragment, false, null);
    }
}
