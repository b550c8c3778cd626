package de.callaria.support.pr.api;

import java.util.Date;

/**
 * Kindererziehungszeit eines Kindes nach § 50a BeamtVG
 */
public interface IKindererziehungszeit {

	String getChildName();

	Date getBirthDate();

	Date getStartDate();

	Date getEndDate();

	int getZulageMonths();

	/** "West" oder "Ost" */
	String getRentenwert();
}
