/*
 * Holds one child's child-rearing period in final fields: the name, the birth date, the start and
 * end of the credited span, the credited months and the pension value region text. The constructor
 * stores the values as given and no value is derived here; KindererziehungszeitenService computes
 * the dates and the months.
 */
package de.callaria.support.pr.domain.kindererziehung;

import de.callaria.support.pr.api.IKindererziehungszeit;

import java.util.Date;

/**
 * Kindererziehungszeit eines Kindes: beginnt am Ersten des Monats nach der Geburt
 */
public class Kindererziehungszeit implements IKindererziehungszeit {

	private final String childName;
	private final Date birthDate;
	private final Date startDate;
	private final Date endDate;
	/**
	 * Months credited for this child, used as the multiplier in KindererziehungszeitenZuschlag;
	 * there is no range check here.
	 */
	private final int zulageMonths;
	/**
	 * Compared case-insensitively against Kind.RENTENWERT_OST when the supplement is computed; any
	 * other text is treated as West.
	 */
	private final String rentenwert;

	public Kindererziehungszeit(String childName, Date birthDate, Date startDate, Date endDate, int zulageMonths,
			String rentenwert) {
		this.childName = childName;
		this.birthDate = birthDate;
		this.startDate = startDate;
		this.endDate = endDate;
		this.zulageMonths = zulageMonths;
		this.rentenwert = rentenwert;
	}

	@Override
	public String getChildName() {
		return childName;
	}

	@Override
	public Date getBirthDate() {
		return birthDate;
	}

	@Override
	public Date getStartDate() {
		return startDate;
	}

	@Override
	public Date getEndDate() {
		return endDate;
	}

	@Override
	public int getZulageMonths() {
		return zulageMonths;
	}

	@Override
	public String getRentenwert() {
		return rentenwert;
	}
}
