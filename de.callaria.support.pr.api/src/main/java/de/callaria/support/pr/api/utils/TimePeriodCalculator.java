package de.callaria.support.pr.api.utils;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.ITimePeriod;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Berechnungen von Zeiträumen, Altersgrenzen und der Aufteilung der Dienstzeit am 01.01.1992
 */
public final class TimePeriodCalculator {

	/**
	 * First day of the new law; service up to the day before counts as old period.
	 */
	public static final LocalDate STICHTAG_1992 = LocalDate.of(1992, 1, 1);

	private TimePeriodCalculator() {
	}

	/**
	 * Both conversions use the system default zone, so a round trip keeps the calendar day only
	 * while that zone is unchanged.
	 */
	public static LocalDate toLocalDate(Date date) {
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public static Date toDate(LocalDate date) {
		return date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** Kalendertage von start bis end einschließlich (0, wenn end vor start liegt) */
	public static int daysInclusive(LocalDate start, LocalDate end) {
		// Equal start and end count as 1 day; a reversed range gives 0, not a negative count.
		return (int) Math.max(ChronoUnit.DAYS.between(start, end) + 1, 0);
	}

	/** Jahre und Tage eines Zeitraums (einschließlich beider Tage) */
	public static TimePeriodDetails calculateYearsAndDaysForTimePeriod(Date start, Date end) {
		// A missing bound gives 0 days but keeps the given dates, which may be null.
		if (start == null || end == null) {
			return new TimePeriodDetails(0, start, end);
		}
		return new TimePeriodDetails(daysInclusive(toLocalDate(start), toLocalDate(end)), start, end);
	}

	/**
	 * Beginn des Ruhestands bei Erreichen einer Altersgrenze: das Lebensjahr ist mit dem Tag vor dem
	 * Geburtstag vollendet, der Ruhestand beginnt am Ersten des Folgemonats
	 */
	public static Date getDateOfAgeLimit(Date dateOfBirth, int years, int months) {
		// Example: born on the 15th, the age is completed on the 14th of the birthday month, so
		// retirement starts on the 1st of the next month. Born on the 1st, the age is completed on
		// the last day of the month before, so it starts on the birthday itself.
		LocalDate reached = toLocalDate(dateOfBirth).plusYears(years).plusMonths(months).minusDays(1);
		return toDate(reached.withDayOfMonth(1).plusMonths(1));
	}

	/** ruhegehaltfähige Dienstzeit bis zum 31.12.1991 */
	public static TimePeriodDetails getTimePeriodBeforeDate19920101(IPension pension) {
		return split(pension, true);
	}

	/** ruhegehaltfähige Dienstzeit ab dem 01.01.1992 */
	public static TimePeriodDetails getTimePeriodAfterDate19911231(IPension pension) {
		return split(pension, false);
	}

	/**
	 * Periods without start or end are skipped; overlapping periods are added up, not merged.
	 */
	private static TimePeriodDetails split(IPension pension, boolean before) {
		int days = 0;
		LocalDate first = null;
		LocalDate last = null;
		for (ITimePeriod period : pension.getTimePeriods()) {
			if (period.getStartDate() == null || period.getEndDate() == null) {
				continue;
			}
			LocalDate start = toLocalDate(period.getStartDate());
			LocalDate end = toLocalDate(period.getEndDate());
			if (before) {
				// Before the cut the end is clamped to 31.12.1991, after it the start is moved to
				// 01.01.1992; a period wholly on the other side then ends before it starts and is
				// skipped.
				end = end.isBefore(STICHTAG_1992) ? end : STICHTAG_1992.minusDays(1);
			} else {
				start = start.isBefore(STICHTAG_1992) ? STICHTAG_1992 : start;
			}
			if (end.isBefore(start)) {
				continue;
			}
			// Only an uncut period reuses its stored getRuhegehaltsfaehigeTage; a cut one is
			// recounted with its factor and rounded. Example: July 1991 to June 1992 at factor 0.5
			// gives 184 x 0.5 = 92 days before and 182 x 0.5 = 91 after.
			if (start.equals(toLocalDate(period.getStartDate())) && end.equals(toLocalDate(period.getEndDate()))) {
				days += period.getRuhegehaltsfaehigeTage();
			} else {
				days += Math.round(daysInclusive(start, end) * period.getFactor());
			}
			// First and last span all included parts; with none, both dates are null and days are
			// 0.
			first = first == null || start.isBefore(first) ? start : first;
			last = last == null || end.isAfter(last) ? end : last;
		}
		return new TimePeriodDetails(days, toDate(first), toDate(last));
	}
}
