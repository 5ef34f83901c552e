/*
 * Event with no data; its type alone signals that projects need updating.
 */
package com.garrirex.projectmanager.events;

import com.rentebex.service.event.Event;

public class ProjectNeedUpdate implements Event {
    public ProjectNeedUpdate(){
    }
}
