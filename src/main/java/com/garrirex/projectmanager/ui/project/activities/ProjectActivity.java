package com.garrirex.projectmanager.ui.project.activities;

import com.garrirex.projectmanager.ui.global.BaseToolbarActivity;
import com.garrirex.projectmanager.ui.project.fragments.ProjectFragment_;
import com.garrirex.projectmanager.utils.Constants;

/**
 * Shows one project's screen; opening a sub-project stacks its screen, so back returns to the
 * parent.
 */
public class ProjectActivity extends BaseToolbarActivity {
    public static final String PROJECT_ID = "project_id";

    @Override
    protected void setContent() {
        // Without the extra, as when opened from the chrono notification, the base project shows.
        setContent(getIntent().getIntExtra(PROJECT_ID, Constants.BASE_PROJECT_ID));
    }

    public void setContent(int projectId) {
        replaceContentFragment(ProjectFragment_.builder().projectId(projectId).build(), true, Constants.FragmentTransition.SLIDE_HORIZONTAL);
    }

    /**
     * Drops every stacked screen and shows the base project.
     */
    public void goBackToHome() {
        clearBackstack();
        setContent(Constants.BASE_PROJECT_ID);
    }
}
