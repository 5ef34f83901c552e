/*
 * ChronoEvent subtype for pausing; it adds nothing to the inherited ids and time.
 */
package com.garrirex.projectmanager.events;

public class ChronoPauseEvent extends ChronoEvent {
    public ChronoPauseEvent(int projectId, int taskId, long totalWorkingTime) {
        super(projectId, taskId, totalWorkingTime);
    }
}
