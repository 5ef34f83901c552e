/*
 * Stored work session under a task, holding its duration in seconds and an hourly price. It always
 * reports Done, and it derives its cost and its date-filtered duration from these fields.
 */
package com.garrirex.projectmanager.model.beans;

import com.garrirex.projectmanager.model.daos.SessionDao;
import com.garrirex.projectmanager.model.enums.State;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "session")
public class Session extends ParentTheme {

    // Attributes
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Task task;

    @DatabaseField
    protected long totalDuration;

    @DatabaseField
    protected double pricePerHour = 0;

    /**
     * Basic constructor
     */
    public Session() {
    }

    public Session(String name, Task parentTask) {
        super(name);

        this.task = parentTask;

        // Storing in the constructor gives the session a row at once; because the task link is
        // foreignAutoCreate, a task that has no row yet is created as well.
        SessionDao.createOrUpdate(this);
    }

    @Override
    public State getState() {
        return State.Done;
    }

    /**
     * @return duration of session in second
     */
    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long pTotalDuration) {
        totalDuration = pTotalDuration;
    }

    public double getPricePerHour() {
        return pricePerHour;
    }

    public void setPricePerHour(double pricePerHour) {
        this.pricePerHour = pricePerHour;
    }

    @Override
    public double getTotalCost() {
        // Example: 5400 seconds at 20 per hour gives 5400 × 20 / 3600 = 30.
        return getTotalDuration() * (pricePerHour / 3600f);
    }

    @Override
    public long getTotalDurationFromDate(Date limitDate) {
        // The duration counts only when the session date is strictly after limitDate; an equal
        // date gives 0.
        return limitDate.compareTo(getDate()) < 0 ? this.getTotalDuration() : 0;
    }

    @Override
    public void update() {
        SessionDao.createOrUpdate(this);
    }
}
