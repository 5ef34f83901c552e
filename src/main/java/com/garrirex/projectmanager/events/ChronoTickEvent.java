/*
 * ChronoEvent subtype for ticks; it adds nothing to the inherited ids and time.
 */
package com.garrirex.projectmanager.events;

public class ChronoTickEvent extends ChronoEvent {
    public ChronoTickEvent(int projectId, int taskId, long totalWorkingTime) {
        super(projectId, taskId, totalWorkingTime);
    }
}
