package de.callaria.support.pr.api.service;

import de.callaria.support.pr.api.IPension;

/**
 * Ruhegehaltfähige Dienstbezüge (§ 5) und Ruhegehaltssatz (§ 14 Abs. 1) nach aktuellem Recht
 */
public interface IRuhegehaltsberechnungAktuellesRechtService {

	/**
	 * Per IPension, this sum excludes the factor 0.9901.
	 */
	float calculateRuhegehaltsfaehigenDienstbezug(IPension pension);

	float calculateRuhegehaltssatz_Para_14_1(IPension pension);

	/** Abzug für Pflegeleistungen nach § 50f BeamtVG in v.H. */
	float getFaktorAbzugPflegeleistung_Para_50_f();
}
