/*
 * Mirrors the chronometer in a single status notification. The eager singleton builds one
 * NotificationCompat.Builder whose tap opens ProjectActivity. After startListening, chrono events
 * arrive through inform, and each one rewrites the content text or info on that same builder and
 * reissues it under id 1, so updates replace rather than stack. A stop event, stopListening or
 * cancelAll removes it.
 */
package com.garrirex.projectmanager.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.ChronoEvent;
import com.garrirex.projectmanager.events.ChronoPauseEvent;
import com.garrirex.projectmanager.events.ChronoResumeEvent;
import com.garrirex.projectmanager.events.ChronoStartEvent;
import com.garrirex.projectmanager.events.ChronoStopEvent;
import com.garrirex.projectmanager.events.ChronoTickEvent;
import com.garrirex.projectmanager.ui.project.activities.ProjectActivity;
import com.garrirex.projectmanager.utils.ProjectTaskUtils;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

public class ChronoNotificationManager implements Subscriber {

    /**
     * Created during class initialization, so ProjectManager.context must be set before
     * getInstance is first called.
     */
    private static ChronoNotificationManager INSTANCE = new ChronoNotificationManager();

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotifyBuilder;

    private Context mContext = ProjectManager.context;

    private ChronoNotificationManager() {
        initNotification();
    }

    public static ChronoNotificationManager getInstance() {
        return INSTANCE;
    }

    private void initNotification() {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);


        Intent notificationIntent = new Intent(mContext, ProjectActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing ProjectActivity forward instead of stacking
        // a new copy. FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and
        // refreshes its extras.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotifyBuilder = new NotificationCompat.Builder(mContext)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setColor(ProjectManager.context.getResources().getColor(R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_chrono);

        // cancelAll removes every notification this app is currently showing, not only the chrono
        // one.
        mNotificationManager.cancelAll();
    }

    public void startListening() {
        EventService.getInstance().subscribe(ChronoPauseEvent.class, null, this);
        EventService.getInstance().subscribe(ChronoStopEvent.class, null, this);
        EventService.getInstance().subscribe(ChronoResumeEvent.class, null, this);
        EventService.getInstance().subscribe(ChronoStartEvent.class, null, this);
        EventService.getInstance().subscribe(ChronoTickEvent.class, null, this);
    }

    public void stopListening() {
        EventService.getInstance().unsubscribe(this);
        mNotificationManager.cancelAll();
    }

    public void cancelAll() {
        mNotificationManager.cancelAll();
    }

    private void updateNotificationTime(long time) {
        int notifyID = 1;
        // Builds the notification and issues it.
        long second = (time / 1000) % 60;
        // Units wrap, so hours roll over at 24. For example, 3,725,000 ms gives 5 s, 2 min and 1
        // h, shown as 01:02:05, while 25 hours shows as 01.
        long minute = (time / (1000 * 60)) % 60;
        long hour = (time / (1000 * 60 * 60)) % 24;

        String timeAsString = String.format("%02d:%02d:%02d", hour, minute, second);

        mNotifyBuilder.setContentText(timeAsString);
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    }

    private void updateNotificationProjectTaskPath(int projectId, int taskId) {
        int notifyID = 1;
        mNotifyBuilder.setContentInfo(getProjectTaskPath(projectId, taskId));
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    }



    /**
     * The task path wins whenever taskId is set, and the project path is used only when taskId is
     * -1. Here -1 means unset, and a null path or both ids unset yields an empty string.
     */
    private String getProjectTaskPath(int projectId, int taskId) {
        String result = "";

        if (taskId != -1) {
            String taskPath = ProjectTaskUtils.getTaskPath(taskId);

            if (taskPath != null) {
                result = taskPath;
            }
        } else if (projectId != -1) {
            String projectPath = ProjectTaskUtils.getProjectPath(projectId);

            if (projectPath != null) {
                result = projectPath;
            }
        }

        return result;
    }



    @Override
    public void inform(Event event) {
        // Only the start event sets the project or task path. Pause, resume and tick change only
        // the time, and the builder keeps the path from the last start.
        if (event instanceof ChronoStartEvent) {

            updateNotificationTime(((ChronoEvent) event).getTotalWorkingTime());

            updateNotificationProjectTaskPath(((ChronoEvent) event).getProjectId(), ((ChronoEvent) event).getTaskId());

        }

        if (event instanceof ChronoStopEvent) {
            mNotificationManager.cancelAll();
        }

        if (event instanceof ChronoPauseEvent) {
            updateNotificationTime(((ChronoEvent) event).getTotalWorkingTime());
        }

        if (event instanceof ChronoResumeEvent) {
            updateNotificationTime(((ChronoEvent) event).getTotalWorkingTime());
        }

        if (event instanceof ChronoTickEvent) {
            updateNotificationTime(((ChronoEvent) event).getTotalWorkingTime());
        }



    }
}
