/*
 * ChronoEvent subtype for stopping; it adds nothing to the inherited ids and time.
 */
package com.garrirex.projectmanager.events;

public class ChronoStopEvent extends ChronoEvent {
    public ChronoStopEvent(int projectId, int taskId, long totalWorkingTime) {
        super(projectId, taskId, totalWorkingTime);
    }
}
