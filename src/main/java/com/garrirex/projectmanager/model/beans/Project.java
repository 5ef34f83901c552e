package com.garrirex.projectmanager.model.beans;

import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.daos.SessionDao;
import com.garrirex.projectmanager.model.enums.State;
import com.garrirex.projectmanager.utils.DatabaseUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Node of a project tree whose children are tasks and sub-projects. Parent links must form a tree,
 * because cost and state recurse through the children.
 */
@DatabaseTable(tableName = "project")
public class Project extends ParentTheme {

    /**
     * Null marks a top-level project, as with the base project.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private Project parentProject;

    /**
     * Starts empty for objects built in code; rows loaded by ORMLite get their collection from the
     * library.
     */
    @ForeignCollectionField
    private Collection<Task> tasks = new ArrayList<Task>();

    @ForeignCollectionField
    private Collection<Project> projects = new ArrayList<Project>();

    /**
     * Basic constructor
     */
    public Project() {
    }

    /**
     * Creating a project writes it to the database immediately.
     */
    public Project(String name, Project pParentProject) {
        super(name);

        parentProject = pParentProject;

        ProjectDao.createOrUpdate(this);
    }

    /**
     * @return the parentProject
     */
    public Project getParentProject() {
        return this.parentProject;
    }

    /**
     * @param pParentProject the parentProject to set
     */
    public void setParentProject(Project pParentProject) {
        parentProject = pParentProject;
    }

    /**
     * @return the tasks
     */
    public ArrayList<Task> getTasks() {
        // A copy, so callers cannot change the stored collection.
        return new ArrayList<Task>(this.tasks);
    }

    /**
     * @return the projects
     */
    public ArrayList<Project> getProjects() {
        return new ArrayList<Project>(this.projects);
    }

    @Override
    public double getTotalCost() {
        double tmpCost = 0;

        for (Task task : this.tasks) {
            tmpCost += task.getTotalCost();
        }

        for (Project project : this.getProjects()) {
            tmpCost += project.getTotalCost();
        }

        return tmpCost;
    }

    @Override
    public State getState() {
        // Project is considered undone when no child
        if (this.tasks.size() == 0 && this.projects.size() == 0) {
            return State.Todo;
        }

        return hasOngoingTask() || hasOngoingProject() ? State.Standby : isAllTasksFinished() && isAllProjectsFinished() ? State.Done :
                State.Todo;
    }

    @Override
    public void update() {
        ProjectDao.createOrUpdate(this);
    }

    /**
     * Look if project has ongoing task.
     *
     * @return true when there is at least a ongoing task
     */
    private boolean hasOngoingTask() {
        for (Task task : this.tasks) {
            if (task.getState() == State.Standby) {
                return true;
            }
        }
        return false;
    }

    /**
     * Look if project has ongoing child project.
     *
     * @return true when there is at least a ongoing child project
     */
    private boolean hasOngoingProject() {
        for (Project project : getProjects()) {
            if (project.getState() == State.Standby) {
                return true;
            }
        }

        return false;
    }

    /**
     * Look if all tasks in this project is in state finished
     *
     * @return true when all the task in this project is in state finished
     */
    private boolean isAllTasksFinished() {
        for (Task task : getTasks()) {
            if (task.getState() != State.Done) {
                return false;
            }
        }

        return true;
    }

    /**
     * Look if all child projects in this project is in state finished
     *
     * @return true when all the child projects in this project is in state finished
     */
    private boolean isAllProjectsFinished() {
        for (Project project : getProjects()) {
            if (project.getState() != State.Done) {
                return false;
            }
        }

        return true;
    }

    @Override
    public long getTotalDuration() {
        // The epoch as lower bound, so nearly every session counts.
        return getTotalDurationFromDate(new Date(0));
    }

    @Override
    public long getTotalDurationFromDate(Date limitDate) {
        // Summed in the database from id strings that DatabaseUtil returns, not by walking the
        // collections.
        String childrenProject = DatabaseUtil.getAllChildrenId(Integer.toString(getId()));
        String childrenTask = DatabaseUtil.getAllTaskChildrenId(childrenProject);

        return SessionDao.getTotalDurationFromDate(childrenTask, limitDate);
    }
}
