package de.callaria.support.pr.api.service;

import de.callaria.support.pr.api.IKindererziehungszeitenZuschlag;
import de.callaria.support.pr.api.IPension;

/**
 * Kindererziehungszeiten und -zuschlag nach § 50a BeamtVG
 */
public interface IKindererziehungszeitenService {

	/** die Kindererziehungszeiten der Kinder der Person; null, wenn keine Kinder erfasst sind */
	IKindererziehungszeitenZuschlag createKindererziehungszeitenZuschlag(IPension pension);

	/** monatlicher ungekürzter Kindererziehungszuschlag in Euro */
	float calculateKindererziehungszuschlag(IPension pension);
}
