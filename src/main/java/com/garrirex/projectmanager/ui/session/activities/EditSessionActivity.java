/*
 * Opens the session editing screen: reads the session id from the launching intent and shows an
 * edit fragment built for that id as the only content, with a close icon replacing the back arrow.
 */
package com.garrirex.projectmanager.ui.session.activities;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.ui.global.BackToolbarActivity;
import com.garrirex.projectmanager.ui.session.fragments.EditSessionFragment;
import com.garrirex.projectmanager.ui.session.fragments.EditSessionFragment_;

public class EditSessionActivity extends BackToolbarActivity {


    public static final String SESSION_ID = "sessionId";


    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    ///////ACTIVITY-FRAGMENT LINK STUFF /////////////
    ///////////////////////////////////////////////
    ///////////////////////////////////////////////

    @Override
    protected void setContent() {

        // A missing extra yields -1, which is handed to the fragment unchanged.
        int sessionId = getIntent().getIntExtra(EditSessionActivity.SESSION_ID, -1);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        EditSessionFragment f = EditSessionFragment_.builder().sessionId(sessionId).build();
        replaceContentFragment(f, false, null);
    }
}
