/*
 * Shows TaskFragment for the task id taken from the launching intent.
 */
package com.garrirex.projectmanager.ui.task.activities;

import com.garrirex.projectmanager.ui.global.BackToolbarActivity;
import com.garrirex.projectmanager.ui.task.fragments.TaskFragment;
import com.garrirex.projectmanager.ui.task.fragments.TaskFragment_;

public class TaskActivity extends BackToolbarActivity
{
    public static final String TASK_ID = "task_id";

    @Override
    protected void setContent()
    {
        // A missing TASK_ID extra gives -1, which the fragment receives as is.
        int taskId = getIntent().getIntExtra(TASK_ID, -1);

        TaskFragment fragment = TaskFragment_.builder().taskId(taskId).build();
        this.replaceContentFragment(fragment, false, null);
    }
}
