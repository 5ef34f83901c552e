package com.garrirex.projectmanager.model.beans;

import com.garrirex.projectmanager.listeners.IUpdatable;
import com.garrirex.projectmanager.model.enums.State;
import com.garrirex.projectmanager.utils.Tools;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Fields shared by projects, tasks and sessions. The date is stored as epoch milliseconds, since
 * raw queries compare the date column with Date.getTime().
 */
public abstract class ParentTheme implements IUpdatable {

    @DatabaseField(generatedId = true)
    protected int _id;

    @DatabaseField
    protected String name;

    @DatabaseField
    protected String description;

    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date date;

    @DatabaseField
    protected boolean selected;

    /**
     * Basic constructor
     */
    public ParentTheme() {
    }

    /**
     * Dated now.
     */
    public ParentTheme(String name) {
        this.name = name;
        this.date = new Date();
    }

    public int getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public abstract State getState();

    public abstract double getTotalCost();

    /**
     * @return total duration in seconds
     */
    public abstract long getTotalDuration();

    public abstract long getTotalDurationFromDate(Date limitDate);

    /**
     * Total duration as hh:mm:ss.
     */
    public String getTimeToString() {
        return Tools.getTimeToString(getTotalDuration());
    }

    /**
     * The name, as the spinners show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
