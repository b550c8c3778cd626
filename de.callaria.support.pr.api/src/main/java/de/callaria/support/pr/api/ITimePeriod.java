package de.callaria.support.pr.api;

import java.util.Date;

/**
 * Ein Zeitraum der ruhegehaltfähigen Dienstzeit (von, bis, Faktor, Zeitart)
 */
public interface ITimePeriod {

	Date getStartDate();

	Date getEndDate();

	/** Faktor der Anrechnung (1.0 = voll, 0.5 = Teilzeit zur Hälfte ...) */
	float getFactor();

	String getZeitart();

	/** Anzahl der Kalendertage des Zeitraums (einschließlich) x Faktor, gerundet */
	int getRuhegehaltsfaehigeTage();
}
