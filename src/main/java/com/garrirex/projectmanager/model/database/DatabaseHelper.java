/*
 * Opens the app's SQLite database through OrmLite. On first creation it builds one table for each
 * of the project, task and session entities. onUpgrade leaves existing tables as they are.
 */
package com.garrirex.projectmanager.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.model.beans.Task;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the app's database and creates the project, task and session tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "projectManager.db";
    /**
     * Raising this number makes the helper call onUpgrade for existing databases, and that method
     * changes no table.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Project.class);
            TableUtils.createTable(connectionSource, Task.class);
            TableUtils.createTable(connectionSource, Session.class);
        } catch (SQLException e) {
            // SQLException is checked and onCreate cannot declare it, so it is wrapped and the
            // failure propagates out of database creation.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
