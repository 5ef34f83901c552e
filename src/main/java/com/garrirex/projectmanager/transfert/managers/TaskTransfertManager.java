/*
 * Converts tasks and their sessions to and from DTOs. Export copies the shared fields and state,
 * then exports each session. Import checks the DTO, builds a Task under the parent project, and
 * applies the state if present. It then saves the task, creates its sessions, and saves the task
 * and parent project again.
 */
package com.garrirex.projectmanager.transfert.managers;

import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.transfert.dtos.TaskDto;
import com.garrirex.projectmanager.transfert.exceptions.InvalidTransfertObject;

import java.util.ArrayList;
import java.util.List;

public class TaskTransfertManager {

	public static TaskDto export(Task task) {
		TaskDto taskDto = new TaskDto();
		BaseThemeTransfertManager.fillBaseThemeDtoFields(taskDto, task);
		taskDto.setState(task.getState());
		taskDto.setSessions(SessionTransfertManager.exportList(task.getSessions()));

		return taskDto;
	}

	public static List<TaskDto> exportList(List<Task> taskList) {
		List<TaskDto> taskDtos = new ArrayList<>();
		for (Task task : taskList) {
			taskDtos.add(TaskTransfertManager.export(task));
		}
		return taskDtos;
	}

	public static void create(TaskDto taskDto, Project parentProject) throws InvalidTransfertObject {
		BaseThemeTransfertManager.checkTransfertObject(taskDto);

		Task task = new Task(taskDto.getName(), parentProject);
		BaseThemeTransfertManager.fillBaseThemeFields(taskDto, task);
		// State is optional. When it is null, the Task keeps its constructor's value.
		if (taskDto.getState() != null) task.setState(taskDto.getState());

		// The task is saved before its sessions are created, because each session is built against
		// this task instance.
		TaskDao.createOrUpdate(task);
		SessionTransfertManager.createList(taskDto.getSessions(), task);

		TaskDao.createOrUpdate(task);
		ProjectDao.createOrUpdate(parentProject);
	}

	public static void createList(List<TaskDto> taskDtos, Project parentProject) {
		for (TaskDto taskDto : taskDtos) {
			// An invalid task DTO is skipped along with its sessions, and the following tasks are
			// still imported.
			try {
				TaskTransfertManager.create(taskDto, parentProject);
			} catch (InvalidTransfertObject e) {
				//Nothing to do
			}
		}
	}
}
