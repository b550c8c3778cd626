package de.callaria.support.pr.api.service;

import de.callaria.support.pr.api.IPension;

/**
 * Vergleichsberechnung nach § 85 BeamtVG (Recht bis 31.12.1991)
 */
public interface IRuhegehaltsberechnungAltesRechtService {

	/** true, wenn ruhegehaltfähige Dienstzeit vor dem 01.01.1992 liegt */
	boolean isVergleichsberechnung_Para_85(IPension pension);

	/** Ruhegehaltssatz am 31.12.1991 nach altem Recht */
	float calculateRuhegehaltssatz_Bis_1991(IPension pension);

	/** Erhöhung um 1 v.H. je Jahr ab 01.01.1992 */
	float calculateRuhegehaltssatz_Ab_1992(IPension pension);

	/** (bis 1991 + ab 1992, höchstens 75) x 0,95667 */
	float calculateRuhegehaltssatz_Para_85(IPension pension);
}
