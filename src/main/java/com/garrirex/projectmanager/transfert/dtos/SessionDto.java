/*
 * Holds a session's shared theme fields plus its duration and hourly price, both boxed so either
 * may be null.
 */
package com.garrirex.projectmanager.transfert.dtos;

public class SessionDto extends BaseThemeDto {

	private Long duration;
	private Double price_per_hour;

	public Double getPrice_per_hour() {
		return price_per_hour;
	}

	public void setPrice_per_hour(Double price_per_hour) {
		this.price_per_hour = price_per_hour;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

}
