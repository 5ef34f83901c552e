/*
 * Concrete application class that records itself as the singleton, opens the ORMLite helper and
 * fills ProjectManager's static DAO fields before the parent's start-up logic runs.
 */
package com.garrirex.projectmanager.application;

import android.annotation.SuppressLint;
import android.util.Log;

import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.database.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

@SuppressLint("SimpleDateFormat")
public final class ProjectManager_
    extends ProjectManager
{

    private static ProjectManager INSTANCE_;

    private DatabaseHelper databaseHelper_;

    public static ProjectManager getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(ProjectManager application) {
        INSTANCE_ = application;
    }

    public void onCreate() {
        // The instance and the DAOs are set before super.onCreate, so they are already in place
        // when the parent's start-up steps run.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        // Each DAO sits in its own try, so a failure is logged and leaves only that field unset
        // while the others still load.
        try {
            projectDAO = (databaseHelper_.getDao(Project.class));
        } catch (SQLException e) {
            Log.e("ProjectManager_", "Could not create DAO projectDAO", e);
        }
        try {
            taskDAO = (databaseHelper_.getDao(Task.class));
        } catch (SQLException e) {
            Log.e("ProjectManager_", "Could not create DAO taskDAO", e);
        }
        try {
            sessionDAO = (databaseHelper_.getDao(Session.class));
        } catch (SQLException e) {
            Log.e("ProjectManager_", "Could not create DAO sessionDAO", e);
        }
    }

}
