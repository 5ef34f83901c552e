/*
 * On start it shows the base_toolbar_activity layout, opens ProjectActivity for
 * Constants.BASE_PROJECT_ID under "project_id", and then finishes. Because it finishes, pressing
 * Back on the project screen does not return here.
 */
package com.garrirex.projectmanager.ui.splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.ui.project.activities.ProjectActivity;
import com.garrirex.projectmanager.utils.Constants;

public class SplashscreenActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_toolbar_activity);
        Intent intent = new Intent(this, ProjectActivity.class);
        intent.putExtra("project_id", Constants.BASE_PROJECT_ID);
        startActivity(intent);
        finish();
    }
}
