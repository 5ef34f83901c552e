package com.garrirex.projectmanager.ui.global;

import android.os.Bundle;

/**
 * Toolbar activity whose navigation button shows a back arrow that returns.
 */
public abstract class BackToolbarActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
