package com.garrirex.projectmanager.model.beans;

import com.garrirex.projectmanager.exceptions.InvalidTimeException;
import com.garrirex.projectmanager.model.daos.SessionDao;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.model.enums.State;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "task")
public class Task extends ParentTheme {

    // Private attributes
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Project project;

    @DatabaseField
    private State state;

    @ForeignCollectionField
    private Collection<Session> sessions;

    /**
     * Basic constructor
     */
    public Task() {
    }

    public Task(String name, Project parentProject) {
        super(name);

        // Only this constructor makes a plain list; the no-argument one leaves sessions null until
        // ORMLite fills the field on load.
        this.sessions = new ArrayList<Session>();

        this.project = parentProject;

        state = State.Todo;

        TaskDao.createOrUpdate(this);
    }

    public ArrayList<Session> getSessions() {
        return new ArrayList<Session>(this.sessions);
    }

    public void addSession(Date date, long duration, double pricePerHour, String name, String description) throws InvalidTimeException {
        // The default name counts the existing sessions, so a task with 2 sessions yields "Session
        // 2"; the Session constructor already stores this row.
        Session newSession = new Session("Session " + this.sessions.size(), this);

        if (name != null && !name.isEmpty()) {
            newSession.setName(name);
        }

        if (description != null) {
            newSession.setDescription(description);
        }

        if (date != null) {
            newSession.setDate(date);
        }

        newSession.setTotalDuration(duration);
        newSession.setPricePerHour(pricePerHour);

        // Storing again makes the name, description, date, duration and price set above reach the
        // row that the Session constructor created.
        SessionDao.createOrUpdate(newSession);
        // A collection filled by ORMLite reads the stored session back; the two-argument
        // constructor's plain list must be given it.
        if (!(this.sessions instanceof ForeignCollection)) this.sessions.add(newSession);
        TaskDao.createOrUpdate(this);
    }

    @Override
    public void update() {
        TaskDao.createOrUpdate(this);
    }

    @Override
    public double getTotalCost() {
        double tmpCost = 0;

        // Only the sessions held in this object's collection are summed, unlike the duration
        // methods, which query the database.
        for (Session session : sessions) {
            tmpCost += session.getTotalCost();
        }

        return tmpCost;
    }

    @Override
    public State getState() {
        // The stored value is returned as is; Project treats Standby as ongoing and Done as
        // finished when it derives its own state.
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public long getTotalDuration() {
        return getTotalDurationFromDate(new Date(0));
    }

    @Override
    public long getTotalDurationFromDate(Date limitDate) {
        // This task's id goes in through the same string parameter that Project uses for the ids
        // it gathers from DatabaseUtil.
        return SessionDao.getTotalDurationFromDate(String.valueOf(getId()), limitDate);
    }

    public long getTotalDurationBetween(Date olderDate, Date newestDate) {
        return SessionDao.getTotalDurationBetweenDates(this, olderDate, newestDate);
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}
