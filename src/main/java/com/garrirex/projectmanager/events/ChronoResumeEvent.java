/*
 * ChronoEvent subtype for resuming; it adds nothing to the inherited ids and time.
 */
package com.garrirex.projectmanager.events;

public class ChronoResumeEvent extends ChronoEvent {
    public ChronoResumeEvent(int projectId, int taskId, long totalWorkingTime) {
        super(projectId, taskId, totalWorkingTime);
    }
}
