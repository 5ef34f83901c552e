/*
 * Event carrying the Project it concerns, which is handed in at construction and returned
 * unchanged by getProject, null included.
 */
package com.garrirex.projectmanager.events;

import com.garrirex.projectmanager.model.beans.Project;
import com.rentebex.service.event.Event;

public class ProjectDeleteEvent implements Event {

    // Private attribute
    private Project mProject;

    public ProjectDeleteEvent(Project project){
        mProject = project;
    }

    public Project getProject(){
        return mProject;
    }
}
