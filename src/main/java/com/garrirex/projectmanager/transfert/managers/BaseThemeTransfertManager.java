/*
 * Copies the fields shared by projects, tasks and sessions between model beans and DTOs, and
 * checks a DTO before it is turned into a bean. In the DTO the date is carried as a millisecond
 * timestamp, so each copy direction converts between Date and that number.
 */
package com.garrirex.projectmanager.transfert.managers;

import com.garrirex.projectmanager.model.beans.ParentTheme;
import com.garrirex.projectmanager.transfert.dtos.BaseThemeDto;
import com.garrirex.projectmanager.transfert.exceptions.InvalidTransfertObject;

import java.util.Date;

public class BaseThemeTransfertManager {

	public static void fillBaseThemeDtoFields(BaseThemeDto baseThemeDto, ParentTheme parentTheme) {
		// The bean must hold a non-null date. It is stored in the DTO as epoch milliseconds
		// through Date.getTime.
		baseThemeDto.setDate(parentTheme.getDate().getTime());
		baseThemeDto.setDescription(parentTheme.getDescription());
		baseThemeDto.setName(parentTheme.getName());
	}

	public static void fillBaseThemeFields(BaseThemeDto baseThemeDto, ParentTheme baseTheme) {
		baseTheme.setName(baseThemeDto.getName());
		// Unboxing a null DTO date here would throw, so importers call checkTransfertObject before
		// this.
		baseTheme.setDate(new Date(baseThemeDto.getDate()));
		baseTheme.setDescription(baseThemeDto.getDescription());
	}

	public static void checkTransfertObject(BaseThemeDto baseThemeDto) throws InvalidTransfertObject {
		// Only name and date are required. A null description passes.
		if (baseThemeDto.getName() == null) throw new InvalidTransfertObject();
		if (baseThemeDto.getDate() == null) throw new InvalidTransfertObject();
	}
}
