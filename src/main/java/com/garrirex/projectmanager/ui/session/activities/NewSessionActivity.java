/*
 * Opens the screen for recording a new session, given a task id or a project id plus an optional
 * duration in seconds through intent extras. When a task id is present, its task's project id
 * replaces any project extra; otherwise the project id must point to an existing project. If the
 * lookup throws or finds nothing, the activity finishes with no content; otherwise the ids and
 * duration are passed to a create fragment.
 */
package com.garrirex.projectmanager.ui.session.activities;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.ui.global.BackToolbarActivity;
import com.garrirex.projectmanager.ui.session.fragments.CreateSessionFragment;
import com.garrirex.projectmanager.ui.session.fragments.CreateSessionFragment_;

public class NewSessionActivity extends BackToolbarActivity {

    public static final String PROJECT_ID = "project_id";
    public static final String TASK_ID = "task_id";
    public static final String TIME_RESULT = "time";
    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    ///////ACTIVITY-FRAGMENT LINK STUFF /////////////
    ///////////////////////////////////////////////
    ///////////////////////////////////////////////

    @Override
    protected void setContent() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        CreateSessionFragment f;

        int taskKey = getIntent().getIntExtra(TASK_ID, -1);
        Task task;

        int projectKey = getIntent().getIntExtra(PROJECT_ID, -1);
        Project project;

        // Duration defaults to 0 when the extra is absent.
        long timeResult = getIntent().getLongExtra(TIME_RESULT, 0);

        if (taskKey != -1) {
            try {
                task = ProjectManager.taskDAO.queryForId(taskKey);
                if (task == null) {
                    finish();
                    return;
                }
                // The task's own project wins over the PROJECT_ID extra, so in this branch the
                // fragment's project always matches the task.
                projectKey = task.getProject().getId();
            } catch (Exception e) {
                finish();
                return;
            }
        } else {
            try {
                project = ProjectManager.projectDAO.queryForId(projectKey);
                if (project == null) {
                    finish();
                    return;
                }
            } catch (Exception e) {
                finish();
                return;
            }
        }

        f = CreateSessionFragment_.builder().taskId(taskKey).projectId(projectKey).time(timeResult).build();
        replaceContentFragment(f, false, null);
    }
}
