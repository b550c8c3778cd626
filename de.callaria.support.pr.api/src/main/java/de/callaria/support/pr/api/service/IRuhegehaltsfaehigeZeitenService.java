package de.callaria.support.pr.api.service;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.utils.TimePeriodDetails;

import java.util.Date;

/**
 * Ruhegehaltfähige Dienstzeiten (§§ 6 ff.) und Zurechnungszeit (§ 13 BeamtVG)
 */
public interface IRuhegehaltsfaehigeZeitenService {

	/**
	 * Regular service periods; the Zurechnungszeit below is a separate result, e.g. 9 years from
	 * retirement to age 60 are credited as 6.
	 */
	TimePeriodDetails calculateRuhegehaltsfaehigeDienstzeiten(IPension pension);

	/** Zurechnungszeit bei Dienstunfähigkeit vor 60: zwei Drittel bis Ende des Monats des 60. Geburtstags */
	TimePeriodDetails calculateZurechnungszeit_Para_13(IPension pension);

	/** Ablauf des Monats, in dem das 60. Lebensjahr vollendet wird */
	Date getZurechnungszeitEndDate(IPension pension);
}
