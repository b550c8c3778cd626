/*
 * Sums the pensionable days over all of a pension's periods and records the earliest start and the
 * latest end. For a Dienstunfaehigkeit this includes the computed Zurechnungszeit that
 * getTimePeriods adds. The class also works out the Zurechnungszeit itself, from retirement start
 * to the day before the 60th-birthday limit. That period exists only for a Dienstunfaehigkeit with
 * a known birth date.
 */
package de.callaria.support.pr.domain.service;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.ITimePeriod;
import de.callaria.support.pr.api.service.IRuhegehaltsfaehigeZeitenService;
import de.callaria.support.pr.api.utils.TimePeriodCalculator;
import de.callaria.support.pr.api.utils.TimePeriodDetails;
import de.callaria.support.pr.domain.pension.Dienstunfaehigkeit;
import de.callaria.support.pr.domain.timeperiod.Para_13_Zurechnungszeit_DDU;

import java.time.LocalDate;
import java.util.Date;

/**
 * Ruhegehaltfähige Dienstzeit (Summe der Tage x Faktor) und Zurechnungszeit nach § 13 BeamtVG
 */
public class RuhegehaltsfaehigeZeitenService implements IRuhegehaltsfaehigeZeitenService {

	/** Zurechnungszeit bis zum Ablauf des Monats der Vollendung des 60. Lebensjahres */
	public static final int ALTER_ZURECHNUNGSZEIT = 60;

	@Override
	public TimePeriodDetails calculateRuhegehaltsfaehigeDienstzeiten(IPension pension) {
		int days = 0;
		Date first = null;
		Date last = null;
		for (ITimePeriod period : pension.getTimePeriods()) {
			// Each period contributes its own weighted day count. A null date does not stop the
			// sum; it only drops out of the first and last dates.
			days += period.getRuhegehaltsfaehigeTage();
			if (period.getStartDate() != null && (first == null || period.getStartDate().before(first))) {
				first = period.getStartDate();
			}
			if (period.getEndDate() != null && (last == null || period.getEndDate().after(last))) {
				last = period.getEndDate();
			}
		}
		// An empty list gives 0 days with a null start and end.
		return new TimePeriodDetails(days, first, last);
	}

	@Override
	public TimePeriodDetails calculateZurechnungszeit_Para_13(IPension pension) {
		Date start = pension.getPerson().getDateOfRetirement();
		Date end = getZurechnungszeitEndDate(pension);
		// A missing date, or an end before retirement, yields 0 days from start to start. An end
		// equal to the start still builds a period.
		if (start == null || end == null || end.before(start)) {
			return new TimePeriodDetails(0, start, start);
		}
		return new TimePeriodDetails(new Para_13_Zurechnungszeit_DDU(start, end).getRuhegehaltsfaehigeTage(), start, end);
	}

	@Override
	public Date getZurechnungszeitEndDate(IPension pension) {
		Date birth = pension.getPerson().getDateOfBirth();
		if (!(pension instanceof Dienstunfaehigkeit) || birth == null) {
			return null;
		}
		LocalDate nextMonth = TimePeriodCalculator.toLocalDate(
				TimePeriodCalculator.getDateOfAgeLimit(birth, ALTER_ZURECHNUNGSZEIT, 0));
		// The day before the date returned by getDateOfAgeLimit. Dienstunfaehigkeit.getTimePeriods
		// uses this same date to build its added period.
		return TimePeriodCalculator.toDate(nextMonth.minusDays(1));
	}
}
