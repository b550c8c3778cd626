package de.callaria.support.pr.api.service;

import de.callaria.support.pr.api.IPension;

/**
 * Mindestversorgung nach § 14 Abs. 4 BeamtVG
 */
public interface IMindestversorgungService {

	float calculateAmtsabhaengigeMindestversorgung(IPension pension);

	float calculateAmtsunabhaengigeMindestversorgung(IPension pension);

	/** die höhere der beiden Mindestversorgungen */
	float calculateMindestversorgung(IPension pension);
}
