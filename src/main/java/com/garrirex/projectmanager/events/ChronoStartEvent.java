/*
 * ChronoEvent subtype for starting; it adds nothing to the inherited ids and time.
 */
package com.garrirex.projectmanager.events;

public class ChronoStartEvent extends ChronoEvent {
    public ChronoStartEvent(int projectId, int taskId, long totalWorkingTime) {
        super(projectId, taskId, totalWorkingTime);
    }
}
