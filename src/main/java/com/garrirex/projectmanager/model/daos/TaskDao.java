/*
 * Offers static ORMLite helpers for task rows, printing or swallowing SQLException in the same way
 * as ProjectDao. A task is deleted together with its sessions through SessionDao, and a
 * TaskDeleteEvent follows each delete so subscribers can react. Selected tasks within a project
 * are found by matching project_id and a true selected column.
 */
package com.garrirex.projectmanager.model.daos;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.TaskDeleteEvent;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.model.beans.Task;
import com.j256.ormlite.dao.Dao;
import com.rentebex.service.event.EventService;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDao {

    /**
     * Captured from ProjectManager.taskDAO when the class initializes, so that field must be set
     * before any method here first runs.
     */
    private static Dao<Task, Integer> mTaskDao = ProjectManager.taskDAO;



    public static Task getById(int id){

        Task task = null;
        try {
            task = mTaskDao.queryForId(id);
        } catch (SQLException e) { }

        return task;
    }

    public static void refresh(Task task){
        try {
            mTaskDao.refresh(task);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void createOrUpdate(Task task){
        try {
            mTaskDao.createOrUpdate(task);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteSelectedSessions(Task task){

        List<Session> sessionsInTask = SessionDao.getSelectedInTask(task);
        SessionDao.deleteList(sessionsInTask);
    }

    /**
     * Returns null rather than an empty list when the query throws an SQLException.
     */
    public static List<Task> getSelectedInProject(Project project){
        Map<String, Object> fieldsParam = new HashMap<>();
        fieldsParam.put("project_id", project.getId());
        fieldsParam.put("selected", true);
        List<Task> list = null;
        try {
            list = mTaskDao.queryForFieldValues(fieldsParam);
        } catch (SQLException e) { }

        return list;
    }

    public static void deleteListWithChildren(List<Task> tasks){
        for (Task task:tasks) {
            deleteWithChildren(task);
        }
    }

    /**
     * Sessions are removed before the task. SessionDao.deleteList catches its own SQLException, so
     * a failure there does not stop the task delete, while a failure deleting the task skips the
     * event.
     */
    public static void deleteWithChildren(Task task) {

        try {
            SessionDao.deleteList(task.getSessions());
            mTaskDao.delete(task);
            EventService.getInstance().publish(new TaskDeleteEvent(task));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unselect all the tasks in the DB.
     */
    public static void unselectAll(){
        try {
            mTaskDao.updateRaw("update task set selected = 0");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
