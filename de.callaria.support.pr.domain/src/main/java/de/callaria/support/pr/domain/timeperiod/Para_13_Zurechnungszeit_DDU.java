package de.callaria.support.pr.domain.timeperiod;

import java.util.Date;

/**
 * Zurechnungszeit nach § 13 BeamtVG bei Dienstunfähigkeit: vom Ruhestandsbeginn bis zum Ablauf des
 * Monats der Vollendung des 60. Lebensjahres, zu zwei Dritteln. Wird berechnet, nicht gespeichert.
 */
public class Para_13_Zurechnungszeit_DDU extends TimePeriod {

	/**
	 * Kept as a float, so a period's day count is multiplied by about 0.6667. TimePeriod then
	 * rounds the product, e.g. 3652 days give 2434.67 and round to 2435.
	 */
	public static final float FAKTOR_ZURECHNUNG = 2f / 3f;
	public static final String ZEITART = "Zurechnungszeit (§ 13 BeamtVG)";

	public Para_13_Zurechnungszeit_DDU(Date startDate, Date endDate) {
		// The factor and the Zeitart are fixed here; only the two dates vary per person.
		super(startDate, endDate, FAKTOR_ZURECHNUNG, ZEITART);
	}
}
