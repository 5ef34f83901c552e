/*
 * Base for chrono events, carrying a project id, a task id and a total working time set once at
 * construction; the subclasses add nothing but their type.
 */
package com.garrirex.projectmanager.events;

import com.rentebex.service.event.Event;

public abstract class ChronoEvent implements Event {

    // Private attributes
    private int mTaskId;

    private int mProjectId;

    private long mTotalWorkingTime;

    public ChronoEvent(int projectId, int taskId, long totalWorkingTime) {
        mTaskId = taskId;
        mProjectId = projectId;
        mTotalWorkingTime = totalWorkingTime;
    }

    public int getTaskId() {
        return mTaskId;
    }

    public int getProjectId() {
        return mProjectId;
    }

    public long getTotalWorkingTime() {
        return mTotalWorkingTime;
    }
}
