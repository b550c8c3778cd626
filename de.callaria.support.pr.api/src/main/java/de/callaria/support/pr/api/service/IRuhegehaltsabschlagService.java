package de.callaria.support.pr.api.service;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.utils.TimePeriodDetails;

/**
 * Versorgungsabschlag nach § 14 Abs. 3 BeamtVG
 */
public interface IRuhegehaltsabschlagService {

	/** Zeitraum vom Ruhestandsbeginn bis zur maßgeblichen Altersgrenze */
	TimePeriodDetails calculateTimePeriodForVersorgungsabschlag(IPension pension);

	/** errechneter Abschlag in v.H. (3,6 je Jahr), höchstens der Höchstabschlag */
	float calculateAbschlag_Para_14_BeamtVG(IPension pension);

	/**
	 * Cap for the per-year rate: two years early give 2 x 3.6 = 7.2 v.H. before this limit
	 * applies.
	 */
	float calculateMaxAbschlag_Para_14_BeamtVG(IPension pension);

	/** true, wenn statt eines Abschlags nur ein Hinweis gilt */
	boolean hasHintForAbschlag_Para_14_BeamtVG(IPension pension);
}
