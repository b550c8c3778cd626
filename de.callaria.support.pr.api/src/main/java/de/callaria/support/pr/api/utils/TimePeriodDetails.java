/*
 * Stores a day count with its start and end dates and splits the days into 365-day years and
 * remaining days.
 */
package de.callaria.support.pr.api.utils;

import java.util.Date;

/**
 * Ein Zeitraum als Anzahl Tage, aufgeteilt in Jahre zu 365 Tagen und restliche Tage
 */
public class TimePeriodDetails {

	public static final int TAGE_PRO_JAHR = 365;

	private final int amountOfDays;
	private final Date startDate;
	private final Date endDate;

	public TimePeriodDetails(int amountOfDays, Date startDate, Date endDate) {
		// Negative counts are clamped to zero. Example: 800 days gives 800 / 365 = 2 years and 800
		// % 365 = 70 days.
		this.amountOfDays = Math.max(amountOfDays, 0);
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public int getYears() {
		return amountOfDays / TAGE_PRO_JAHR;
	}

	public int getDays() {
		return amountOfDays % TAGE_PRO_JAHR;
	}

	public int getAmountOfDays() {
		return amountOfDays;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
