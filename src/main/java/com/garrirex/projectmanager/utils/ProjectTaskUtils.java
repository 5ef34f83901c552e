/*
 * Builds slash-separated display paths for a task or project. It loads the item by id through the
 * shared DAOs, then walks parent links upward and prepends each ancestor's name. The topmost
 * project, the one with no parent, is never part of a path. Either method returns null when the
 * lookup throws or finds no row.
 */
package com.garrirex.projectmanager.utils;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;

import java.sql.SQLException;

public class ProjectTaskUtils {
    /**
     * E.g. task "Draft" in project B, whose parent is the root A: the loop prepends "B/" once and
     * stops at A, giving "B/Draft". A task directly in a root project gives just its own name.
     */
    public static String getTaskPath(int taskId) {
        String projectPath = null;
        Task task = null;
        try {
            task = ProjectManager.taskDAO.queryForId(taskId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (task != null) {
            StringBuilder taskProjectPathBuilder = new StringBuilder();
            taskProjectPathBuilder.append(task.getName());
            Project currentProject = task.getProject();
            while (currentProject.getParentProject() != null) {
                taskProjectPathBuilder.insert(0, currentProject.getName() + "/");
                currentProject = currentProject.getParentProject();
            }
            projectPath = taskProjectPathBuilder.toString();
        }
        return projectPath;
    }

    /**
     * Unlike getTaskPath, every name here, the project's own included, is followed by a slash.
     * Project C under B under root A gives "B/C/", and a root project gives an empty string.
     */
    public static String getProjectPath(int projectId) {
        String projectPath = null;
        Project project = null;
        try {
            project = ProjectManager.projectDAO.queryForId(projectId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (project != null) {
            StringBuilder projectProjectPathBuilder = new StringBuilder();
            Project currentProject = project;
            while (currentProject.getParentProject() != null) {
                projectProjectPathBuilder.insert(0, currentProject.getName() + "/");
                currentProject = currentProject.getParentProject();
            }
            projectPath = projectProjectPathBuilder.toString();
        }
        return projectPath;
    }
}
