/*
 * Holds one period of pensionable service as start date, end date, weighting factor and type
 * label, and turns it into a weighted day count. Values come from the constructor or the setters,
 * and getRuhegehaltsfaehigeTage reads whatever is set at the moment it is called.
 */
package de.callaria.support.pr.domain.timeperiod;

import de.callaria.support.pr.api.ITimePeriod;
import de.callaria.support.pr.api.utils.TimePeriodCalculator;

import java.util.Date;

/**
 * Ein Zeitraum ruhegehaltfähiger Dienstzeit (von, bis, Faktor, Zeitart)
 */
public class TimePeriod implements ITimePeriod {

	private Date startDate;
	private Date endDate;
	/**
	 * Defaults to 1 so that a period built with the no-argument constructor counts its days in
	 * full.
	 */
	private float factor = 1f;
	private String zeitart;

	public TimePeriod() {
	}

	public TimePeriod(Date startDate, Date endDate, float factor, String zeitart) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.factor = factor;
		this.zeitart = zeitart;
	}

	@Override
	public int getRuhegehaltsfaehigeTage() {
		// If either date is missing, the result is 0 and the calculator is not called.
		if (startDate == null || endDate == null) {
			return 0;
		}
		// The day count times the factor is rounded to the nearest int, e.g. 3652 days x 2/3 =
		// 2434.67, which gives 2435.
		return Math.round(TimePeriodCalculator.calculateYearsAndDaysForTimePeriod(startDate, endDate)
				.getAmountOfDays() * factor);
	}

	@Override
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public float getFactor() {
		return factor;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	@Override
	public String getZeitart() {
		return zeitart;
	}

	public void setZeitart(String zeitart) {
		this.zeitart = zeitart;
	}
}
