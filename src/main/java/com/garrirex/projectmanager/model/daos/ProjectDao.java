/*
 * Wraps the ORMLite project Dao in static helpers. Each helper turns an SQLException into a
 * printed stack trace, except the two lookups, which return null. Deletion cascades: a project's
 * tasks go through TaskDao, which drops their sessions, and then its subprojects recurse through
 * the same path. Only after that is the project row removed and a ProjectDeleteEvent published.
 * Bulk delete and move act on rows whose selected column is true, and unselectAll clears that
 * column with one raw update.
 */
package com.garrirex.projectmanager.model.daos;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.ProjectDeleteEvent;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.j256.ormlite.dao.Dao;
import com.rentebex.service.event.EventService;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectDao {

    /**
     * Read once at class initialization, so ProjectManager.projectDAO must already be set when any
     * method here first runs, and a later reassignment of that field is not seen here.
     */
    private static Dao<Project, Integer> mProjectDao = ProjectManager.projectDAO;



    /**
     * Returns null both when no row has this id and when the query throws.
     */
    public static Project getById(int id){

        Project project = null;
        try {
            project = mProjectDao.queryForId(id);
        } catch (SQLException e) { }

        return project;
    }

    public static void refresh(Project project){
        try {
            mProjectDao.refresh(project);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public static void createOrUpdate(Project project){
        try {
            mProjectDao.createOrUpdate(project);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteListWithChildren(List<Project> projects){
        for (Project project:projects) {
            deleteWithChildren(project);
        }
    }

    public static void deleteSelectedTasks(Project project){

        List<Task> tasksInProject = TaskDao.getSelectedInProject(project);

        TaskDao.deleteListWithChildren(tasksInProject);

    }

    public static void deleteSelectedSubProjects(Project project){

        List<Project> projectsInProject = getSelectedInProject(project);

        deleteListWithChildren(projectsInProject);

    }

    public static void moveSelectedTasks(Project initialProject, Project destinationProject) {
        for (Task task:TaskDao.getSelectedInProject(initialProject)){
            task.setProject(destinationProject);
            TaskDao.createOrUpdate(task);
        }

        ProjectDao.createOrUpdate(initialProject);
        ProjectDao.createOrUpdate(destinationProject);
    }

    public static void moveSelectedSubprojects(Project initialProject, Project destinationProject) {
        for (Project subproject: ProjectDao.getSelectedInProject(initialProject)) {
            subproject.setParentProject(destinationProject);
            ProjectDao.createOrUpdate(subproject);
        }

        ProjectDao.createOrUpdate(initialProject);
        ProjectDao.createOrUpdate(destinationProject);
    }

    /**
     * queryForFieldValues matches rows where both columns equal the given values, so only the
     * selected direct children of this project come back. The result is an empty list if none
     * match and null if the query throws.
     */
    public static List<Project> getSelectedInProject(Project project){
        Map<String, Object> fieldsParam = new HashMap<>();
        fieldsParam.put("parentProject_id", project.getId());
        fieldsParam.put("selected", true);
        List<Project> list = null;
        try {
            list = mProjectDao.queryForFieldValues(fieldsParam);
        } catch (SQLException e) { }

        return list;
    }


    /**
     * Children go first: tasks with their sessions, then subprojects depth-first, so every
     * descendant is removed before its parent. The delete event is published only when the delete
     * of this row did not throw.
     */
    public static void deleteWithChildren(Project project){


        TaskDao.deleteListWithChildren(project.getTasks());

        deleteListWithChildren(project.getProjects());

        try {
            mProjectDao.delete(project);
            EventService.getInstance().publish(new ProjectDeleteEvent(project));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unselect all the projects in the DB.
     */
    public static void unselectAll(){
        try {
            mProjectDao.updateRaw("update project set selected = 0"); 
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
