/*
 * Converts a project tree to and from DTOs. Export walks each project's tasks and sub-projects
 * depth-first, and tasks in turn pull in their sessions. Import mirrors this: each DTO is checked,
 * turned into a Project under the given parent, and saved. Its tasks and sub-projects are then
 * created beneath it, and the project and its parent are saved again.
 */
package com.garrirex.projectmanager.transfert.managers;

import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.transfert.dtos.ProjectDto;
import com.garrirex.projectmanager.transfert.exceptions.InvalidTransfertObject;

import java.util.ArrayList;
import java.util.List;

public class ProjectTransfertManager {

	public static ProjectDto export(Project project) {
		ProjectDto projectDto = new ProjectDto();
		BaseThemeTransfertManager.fillBaseThemeDtoFields(projectDto, project);
		projectDto.setTasks(TaskTransfertManager.exportList(project.getTasks()));
		projectDto.setProjects(ProjectTransfertManager.exportList(project.getProjects()));

		return projectDto;
	}

	public static List<ProjectDto> exportList(List<Project> projectList) {
		List<ProjectDto> projectDtos = new ArrayList<>();
		// An empty list gives an empty list. The recursion stops at projects with no sub-projects.
		for (Project project : projectList) {
			projectDtos.add(ProjectTransfertManager.export(project));
		}
		return projectDtos;
	}

	public static void create(ProjectDto projectDto, Project parentProject) throws InvalidTransfertObject {
		BaseThemeTransfertManager.checkTransfertObject(projectDto);

		// fillBaseThemeFields then sets the name again, along with the date and description.
		Project project = new Project(projectDto.getName(), parentProject);
		BaseThemeTransfertManager.fillBaseThemeFields(projectDto, project);

		// The project is saved before its children are created, since each child is built against
		// this project instance. After the children exist, it is saved again along with its
		// parent.
		ProjectDao.createOrUpdate(project);
		TaskTransfertManager.createList(projectDto.getTasks(), project);
		ProjectTransfertManager.createList(projectDto.getProjects(), project);

		ProjectDao.createOrUpdate(project);
		ProjectDao.createOrUpdate(parentProject);
	}

	public static void createList(List<ProjectDto> projectDtos, Project parentProject) {
		for (ProjectDto projectDto : projectDtos) {
			// A DTO that fails the check is dropped with its whole subtree, and later sibling DTOs
			// are still imported.
			try {
				ProjectTransfertManager.create(projectDto, parentProject);
			} catch (InvalidTransfertObject e) {
				//Nothing to do
			}
		}
	}
}
