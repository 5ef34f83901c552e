/*
 * Export form of a task: it adds a state and the task's own sessions to the shared name,
 * description and date fields.
 */
package com.garrirex.projectmanager.transfert.dtos;

import com.garrirex.projectmanager.model.enums.State;

import java.util.List;

/**
 * A null state keeps the task's default state on import.
 */
public class TaskDto extends BaseThemeDto {

	private State state;
	private List<SessionDto> sessions;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public List<SessionDto> getSessions() {
		return sessions;
	}

	public void setSessions(List<SessionDto> sessions) {
		this.sessions = sessions;
	}
}
