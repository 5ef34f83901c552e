/*
 * Converts sessions, the leaves of the tree, to and from DTOs. Export copies the shared fields
 * plus total duration and price per hour. Import checks the DTO, builds a Session under the parent
 * task, applies whichever optional fields are present, then saves the session and its task.
 */
package com.garrirex.projectmanager.transfert.managers;

import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.SessionDao;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.transfert.dtos.SessionDto;
import com.garrirex.projectmanager.transfert.exceptions.InvalidTransfertObject;

import java.util.ArrayList;
import java.util.List;

public class SessionTransfertManager {
	public static SessionDto export(Session session) {
		SessionDto sessionDto = new SessionDto();

		BaseThemeTransfertManager.fillBaseThemeDtoFields(sessionDto, session);
		sessionDto.setDuration(session.getTotalDuration());
		sessionDto.setPrice_per_hour(session.getPricePerHour());

		return sessionDto;
	}

	public static List<SessionDto> exportList(List<Session> sessionList) {
		List<SessionDto> sessionDtos = new ArrayList<>();
		for (Session session : sessionList) {
			sessionDtos.add(SessionTransfertManager.export(session));
		}
		return sessionDtos;
	}

	public static void create(SessionDto sessionDto, Task parentTask) throws InvalidTransfertObject {
		BaseThemeTransfertManager.checkTransfertObject(sessionDto);

		Session session = new Session(sessionDto.getName(), parentTask);
		BaseThemeTransfertManager.fillBaseThemeFields(sessionDto, session);
		// Duration and price are optional. When either is null, the Session keeps the value its
		// constructor gave it.
		if (sessionDto.getDuration() != null) session.setTotalDuration(sessionDto.getDuration());
		if (sessionDto.getPrice_per_hour() != null) session.setPricePerHour(sessionDto.getPrice_per_hour());

		SessionDao.createOrUpdate(session);
		// The parent task is saved after every session. Importing three sessions therefore saves
		// the task three times here, before TaskTransfertManager saves it once more.
		TaskDao.createOrUpdate(parentTask);
	}

	public static void createList(List<SessionDto> sessionDtos, Task parentTask) {
		for (SessionDto sessionDto : sessionDtos) {
			// DTOs that fail the check are skipped silently, and the remaining sessions are still
			// created.
			try {
				SessionTransfertManager.create(sessionDto, parentTask);
			} catch (InvalidTransfertObject e) {
				//Nothing to do
			}
		}
	}
}
