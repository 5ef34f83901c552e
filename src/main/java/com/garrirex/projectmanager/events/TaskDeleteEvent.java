/*
 * Event carrying the Task it concerns, which is set at construction and returned unchanged by
 * getTask.
 */
package com.garrirex.projectmanager.events;

import com.garrirex.projectmanager.model.beans.Task;
import com.rentebex.service.event.Event;

public class TaskDeleteEvent implements Event {

    // Private attribute
    private Task mTask;

    public TaskDeleteEvent(Task task){
        mTask = task;
    }

    public Task getTask(){
        return mTask;
    }
}
