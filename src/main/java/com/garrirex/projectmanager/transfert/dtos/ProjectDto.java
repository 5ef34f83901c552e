/*
 * Export form of a project: it adds the project's tasks and a list of nested projects to the
 * shared fields, forming a tree.
 */
package com.garrirex.projectmanager.transfert.dtos;

import java.util.List;

public class ProjectDto extends BaseThemeDto {

	private List<TaskDto> tasks;
	private List<ProjectDto> projects;

	public List<TaskDto> getTasks() {
		return tasks;
	}

	public void setTasks(List<TaskDto> tasks) {
		this.tasks = tasks;
	}

	public List<ProjectDto> getProjects() {
		return projects;
	}

	public void setProjects(List<ProjectDto> projects) {
		this.projects = projects;
	}
}
