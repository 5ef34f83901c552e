package com.garrirex.projectmanager.transfert.dtos;

/**
 * Fields shared by the exported projects, tasks and sessions; the date is in epoch milliseconds.
 */
public class BaseThemeDto {

	private String name;
	private String description;
	private Long date;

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

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}
}
