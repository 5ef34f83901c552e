/*
 * Runs a stopwatch for one project or task and reports it as events. onStartCommand starts timing
 * from the intent's ids and subscribes to request and delete events, and a static Timer then
 * publishes a tick with the working time every second. Pause stops the timer and records when;
 * resume adds the paused span to a running total and restarts it. A stop request publishes the
 * stop event, opens NewSessionActivity with the elapsed seconds, then clears the state. Deleting
 * the timed project or task stops and clears it without opening that activity.
 */
package com.garrirex.projectmanager.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.garrirex.projectmanager.events.ChronoPauseEvent;
import com.garrirex.projectmanager.events.ChronoPlayPauseRequestEvent;
import com.garrirex.projectmanager.events.ChronoResumeEvent;
import com.garrirex.projectmanager.events.ChronoStartEvent;
import com.garrirex.projectmanager.events.ChronoStopEvent;
import com.garrirex.projectmanager.events.ChronoStopRequestEvent;
import com.garrirex.projectmanager.events.ChronoTickEvent;
import com.garrirex.projectmanager.events.ProjectDeleteEvent;
import com.garrirex.projectmanager.events.TaskDeleteEvent;
import com.garrirex.projectmanager.ui.session.activities.NewSessionActivity;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ChronoService extends IntentService implements Subscriber{

    public static String TASK_ID_KEY  = "taskId";
    public static String PROJECT_ID_KEY  = "project";

    /**
     * Static, so it outlives any one instance. Each start or resume replaces it with a new Timer,
     * and pause, stop and onDestroy cancel the current one.
     */
    private static Timer timer;


    IBinder mBinder= new LocalBinder();
    private int mProjectId;
    private int mTaskId;

    private boolean mIsStarted;

    /**
     * Wall-clock milliseconds; mPauseDate is 0 when not paused, which isInPause relies on.
     */
    private long mStartTime;
    private long mPauseDate;
    private long mTotalTimeInPause;


    public ChronoService() {
        super("ChronoService");
    }

    /**
     * Allows all the activities to have a bind to the chronoService so we can access it.
     */
    public class LocalBinder extends Binder {
        public ChronoService getServerInstance() {
            return ChronoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    protected void onHandleIntent(Intent intent) {

    }



    @Override
    public void onDestroy(){
        super.onDestroy();
        ChronoNotificationManager.getInstance().stopListening();
        EventService.getInstance().unsubscribe(this);
        // timer is null before any start in this process.
        if (timer != null) timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        if (intent != null) {
            int taskId = intent.getIntExtra(TASK_ID_KEY, -1);
            int projectId = intent.getIntExtra(PROJECT_ID_KEY, -1);

            // Both branches start with the intent's ids. When already running, or when neither id
            // is given, the current run is first stopped, which publishes ChronoStopEvent, and
            // then cleared.
            if (mIsStarted || (taskId == -1 && projectId == -1)) {
                //Stoping the timer and registering a new one
                stop();
                resetAll();

                start(projectId, taskId);
            } else {
                start(projectId,taskId);
            }
        }

        // Runs on every start command, including one with a null intent.
        subscribeEvents();

        return START_NOT_STICKY;
    }


    private void subscribeEvents() {
        EventService.getInstance().subscribe(ChronoStopRequestEvent.class, null, this);
        EventService.getInstance().subscribe(ChronoPlayPauseRequestEvent.class, null, this);
        EventService.getInstance().subscribe(ProjectDeleteEvent.class, null, this);
        EventService.getInstance().subscribe(TaskDeleteEvent.class, null, this);
    }

    /**
     * Start the Chrono.
     */
    public void start(int projectId, int taskId) {

        mProjectId = projectId;
        mTaskId = taskId;

        mTotalTimeInPause = 0L;
        mPauseDate = 0L;


        mIsStarted = true;
        mStartTime = Calendar.getInstance().getTimeInMillis();


        startTickTimer();

        ChronoStartEvent chronoStartEvent = new ChronoStartEvent(mProjectId, mTaskId, 0L);
        EventService.getInstance().publish(chronoStartEvent);

    }

    public void startTickTimer(){
        timer = new Timer();

        // Fires immediately, then every second on the Timer's own thread, which reads the fields
        // and publishes from there.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                long totalWorkingTime = getTotalWorkingTime();

                ChronoTickEvent chronoTickEvent = new ChronoTickEvent(mProjectId, mTaskId, totalWorkingTime);
                EventService.getInstance().publish(chronoTickEvent);

                Log.d("Tick", "Chrono");
            }

        }, 0, 1000);
    }

    /**
     * Stop the Chrono.
     */
    public void stop() {

        // Cancelled before the final time is read, so no new tick starts after the stop event. No
        // timer exists before the first start.
        if (timer != null) timer.cancel();
        long totalWorkingTime = getTotalWorkingTime();
        ChronoStopEvent chronoStopEvent = new ChronoStopEvent(mProjectId, mTaskId,totalWorkingTime);
        EventService.getInstance().publish(chronoStopEvent);

    }

    private void resetAll(){
        mTotalTimeInPause = 0L;
        mPauseDate = 0L;
        mStartTime = 0L;
        mIsStarted = false;
    }

    /**
     * Pause the Chrono
     */
    public void pause() {
        // The time is read before mPauseDate is set, so the pause event carries the full working
        // time up to now.
        long totalWorkingTime = getTotalWorkingTime();
        ChronoPauseEvent chronoPauseEvent = new ChronoPauseEvent(mProjectId, mTaskId, totalWorkingTime);
        EventService.getInstance().publish(chronoPauseEvent);

        timer.cancel();
        mPauseDate = Calendar.getInstance().getTimeInMillis();


    }

    /**
     * Resume the Chrono.
     */
    public void resume() {

        // Adds the span just paused; for example, paused at 10,000 ms and resumed at 16,000 ms
        // adds 6,000 ms.
        mTotalTimeInPause += Calendar.getInstance().getTimeInMillis() - mPauseDate;
        mPauseDate = 0L;

        long totalWorkingTime = getTotalWorkingTime();
        ChronoResumeEvent chronoResumeEvent = new ChronoResumeEvent(mProjectId, mTaskId, totalWorkingTime);
        EventService.getInstance().publish(chronoResumeEvent);

        startTickTimer();
    }

    /**
     * Get the total working time.
     *
     * @return total working time
     */
    public long getTotalWorkingTime(){

        // Elapsed time minus finished pauses and, while paused, the current one. For example,
        // start 0, 6,000 ms of finished pauses, paused at 30,000 and read at 35,000 gives 35,000 -
        // 0 - 6,000 - 5,000 = 24,000 ms.
        long workingTime;

        if (isInPause()){
            long currentPauseTime = Calendar.getInstance().getTimeInMillis() - mPauseDate;
            workingTime =  Calendar.getInstance().getTimeInMillis() - mStartTime - mTotalTimeInPause - currentPauseTime;
        }else{
            workingTime =  Calendar.getInstance().getTimeInMillis() - mStartTime - mTotalTimeInPause;
        }

        return workingTime;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public int getTaskId() {
        return mTaskId;
    }

    public int getProjectId() {
        return mProjectId;
    }

    public boolean isInPause(){
        return mPauseDate != 0L;
    }

    private void startNewSessionActivity(){
        Intent intent = new Intent(getApplicationContext(), NewSessionActivity.class);
        // Whole seconds, since integer division drops the rest: 125,400 ms gives 125.
        intent.putExtra("time",getTotalWorkingTime() /1000);
        intent.putExtra("task_id",mTaskId);
        intent.putExtra("project_id",mProjectId);
        // Required to start an activity from a service context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void inform(Event event) {
        // stop and startNewSessionActivity must run before resetAll, since resetAll zeroes
        // mStartTime and the working time would then be measured from the epoch.
        if (event instanceof  ChronoStopRequestEvent){
            stop();
            startNewSessionActivity();
            resetAll();
        }

        if (event instanceof  ChronoPlayPauseRequestEvent){
            if (isInPause()){
                resume();
            }else{
                pause();
            }
        }

        if (event instanceof  ProjectDeleteEvent){
            // Only a running chrono on that same project id is stopped, and no session activity is
            // opened here.
            if (mIsStarted && ((ProjectDeleteEvent) event).getProject().getId() == mProjectId){
                stop();
                resetAll();
            }
        }

        if (event instanceof  TaskDeleteEvent){
            if (mIsStarted && ((TaskDeleteEvent) event).getTask().getId() == mTaskId){
                stop();
                resetAll();
            }
        }
    }
}
