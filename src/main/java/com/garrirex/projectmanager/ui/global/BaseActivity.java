/*
 * Base for the app's activities that reports each one's creation and destruction to the
 * application object, which must be a ProjectManager or the cast fails.
 */
package com.garrirex.projectmanager.ui.global;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garrirex.projectmanager.application.ProjectManager;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ((ProjectManager) getApplication()).onActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ProjectManager) getApplication()).onActivityDestroy(this);
    }
}
