package de.callaria.support.pr.api;

import java.util.List;

/**
 * Kindererziehungszuschlag nach § 50a BeamtVG, getrennt nach Kindern vor 1992 und nach 1991 geboren
 */
public interface IKindererziehungszeitenZuschlag {

	/** monatlicher, ungekürzter Kindererziehungszuschlag in Euro */
	float calculateKindererziehungszuschlag(IPension pension);

	List<IKindererziehungszeit> getKindererziehungszeitenVor1992();

	List<IKindererziehungszeit> getKindererziehungszeitenNach1991();
}
