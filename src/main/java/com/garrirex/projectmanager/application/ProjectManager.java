/*
 * Application subclass that, at start-up, builds the shared date formats, keeps the application
 * context and shared preferences in static fields, starts the chrono notification listener and
 * makes sure a base project exists. ProjectManager_ fills the static DAO fields before this
 * onCreate body runs, so code reaching them through this class relies on that order. Activities
 * report their creation and destruction here, and once the tracked list empties, onExit cancels
 * all chrono notifications.
 */
package com.garrirex.projectmanager.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.database.DatabaseHelper;
import com.garrirex.projectmanager.services.ChronoNotificationManager;
import com.garrirex.projectmanager.utils.Constants;
import com.j256.ormlite.dao.Dao;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EApplication
@SuppressLint("SimpleDateFormat")
public class ProjectManager extends Application {
	// Database attributes
	@OrmLiteDao (helper = DatabaseHelper.class)
	public static Dao<Project, Integer> projectDAO;

	@OrmLiteDao (helper = DatabaseHelper.class)
	public static Dao<Task, Integer> taskDAO;

	@OrmLiteDao (helper = DatabaseHelper.class)
	public static Dao<Session, Integer> sessionDAO;

	// Date format
	public static SimpleDateFormat dateTimeFormat;

	public static SimpleDateFormat dateFormat;

	public static SimpleDateFormat dateFormatWithYear;

	public static SimpleDateFormat monthFormat;

	public static SimpleDateFormat timeFormat;

	public static SimpleDateFormat hourMinuteFormat;

	// Global attribute
	public static Context context;

	public static SharedPreferences sharedPref;

	// List of running activities
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();

		// Init crashlytics
		Fabric.with(this, new Crashlytics());

		// Init date format
		dateTimeFormat = new SimpleDateFormat(getString(R.string.dateTimeFormat));
		dateFormat = new SimpleDateFormat(getString(R.string.dateFormat));
		dateFormatWithYear = new SimpleDateFormat(getString(R.string.dateWithYearFormat));
		monthFormat = new SimpleDateFormat(getString(R.string.monthFormat));
		timeFormat = new SimpleDateFormat(getString(R.string.timeFormat));
		// Unlike the formats above, this pattern is fixed rather than read from string resources,
		// and it gives 24-hour times such as 09:05.
		hourMinuteFormat = new SimpleDateFormat("HH:mm");

		// Init context
		ProjectManager.context = getApplicationContext();

		// Init shared preferences
		sharedPref = getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);

		// Start chrono notification listener
		ChronoNotificationManager.getInstance().startListening();

		// Create base project
		createBaseProjectIfNeeded();
	}

	/**
	 * Create the base project if it does not exist yet.
	 */
	private void createBaseProjectIfNeeded() {
		// The project is looked up by the fixed base id; when nothing is found, a project named
		// after the app and with no parent is made.
		Project baseProject = ProjectDao.getById(Constants.BASE_PROJECT_ID);

		if (baseProject == null) {
			baseProject = new Project(getString(R.string.app_name), null);

			// The two-argument Project constructor already stores the project through
			// ProjectDao.createOrUpdate, so this call writes the same object a second time.
			ProjectDao.createOrUpdate(baseProject);
		}
	}

	/**
	 * Call when a new Activity is instantiate
	 */
	public final void onActivityCreate(Activity activity) {
		// The list keeps duplicates, so an activity reported twice must be destroyed twice before
		// the list empties.
		this.activities.add(activity);
	}

	/**
	 * Call when an Activity is destroyed
	 */
	public final void onActivityDestroy(Activity activity) {
		this.activities.remove(activity);

		// Cancelling happens only when the last tracked activity goes. Removing an unknown
		// activity leaves the list unchanged, but onExit still runs if the list was already empty.
		if (this.activities.isEmpty()) this.onExit();
	}

	protected void onExit() {
		ChronoNotificationManager.getInstance().cancelAll();
	}
}
