/*
 * Computes the pension reduction for retirement before the relevant age limit. The limit depends
 * on the pension type, disability status and any earlier special age limit. The days between
 * retirement start and the limit become years times ABSCHLAG_PRO_JAHR, capped by type. The class
 * also decides the hint cases in which AbstractPension waives the reduction. A hint needs a
 * positive reduction and, depending on the type, a minimum age at retirement and enough service
 * days without the Zurechnungszeit.
 */
package de.callaria.support.pr.domain.service;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.ITimePeriod;
import de.callaria.support.pr.api.Person;
import de.callaria.support.pr.api.service.IRuhegehaltsabschlagService;
import de.callaria.support.pr.api.utils.PrintUtils;
import de.callaria.support.pr.api.utils.TimePeriodCalculator;
import de.callaria.support.pr.api.utils.TimePeriodDetails;
import de.callaria.support.pr.domain.pension.AntragsRuhestand;
import de.callaria.support.pr.domain.pension.Dienstunfaehigkeit;
import de.callaria.support.pr.domain.pension.EngagierterRuhestand;
import de.callaria.support.pr.domain.timeperiod.Para_13_Zurechnungszeit_DDU;

import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Versorgungsabschlag nach § 14 Abs. 3 BeamtVG: 3,6 v.H. je Jahr (Tage / 365) vor der maßgeblichen
 * Altersgrenze; Antragsruhestand: Regelaltersgrenze (schwerbehindert 65, höchstens 14,4 bzw. 10,8),
 * Dienstunfähigkeit und Engagierter Ruhestand: 65 (höchstens 10,8)
 */
public class RuhegehaltsabschlagService implements IRuhegehaltsabschlagService {

	public static final float ABSCHLAG_PRO_JAHR = 3.6f;
	public static final float MAX_ABSCHLAG_ANTRAG = 14.4f;
	public static final float MAX_ABSCHLAG = 10.8f;
	public static final int ALTERSGRENZE_65 = 65;
	/** kein Abschlag bei Antragsruhestand mit 65 und 45 Jahren (§ 14 Abs. 3 Satz 5) */
	public static final int HINWEIS_ANTRAG_ALTER = 65;
	public static final int HINWEIS_ANTRAG_JAHRE = 45;
	/** kein Abschlag bei Dienstunfähigkeit mit 63 und 40 Jahren (§ 14 Abs. 3 Satz 6) */
	public static final int HINWEIS_DU_ALTER = 63;
	public static final int HINWEIS_DU_JAHRE = 40;

	/** die für den Abschlag maßgebliche Altersgrenze (Beginn des abschlagsfreien Ruhestands) */
	public Date getAltersgrenze(IPension pension) {
		Person person = pension.getPerson();
		if (person.getDateOfBirth() == null) {
			// Without a birth date there is no limit, and the period calculation then yields 0
			// days.
			return null;
		}
		Date grenze;
		// Only application retirement of a non-disabled person uses the person's regular legal
		// retirement date; every other case uses the 65th-birthday limit.
		if (pension instanceof AntragsRuhestand && !person.isSchwerbehindert()) {
			grenze = person.getDateOfLegalRetirement();
		} else {
			grenze = TimePeriodCalculator.getDateOfAgeLimit(person.getDateOfBirth(), ALTERSGRENZE_65, 0);
		}
		// A special age limit replaces the chosen limit only when it is earlier.
		if (person.isBesondereAltersgrenze() && person.getDateOfSpecialLegalRetirement().before(grenze)) {
			grenze = person.getDateOfSpecialLegalRetirement();
		}
		return grenze;
	}

	@Override
	public TimePeriodDetails calculateTimePeriodForVersorgungsabschlag(IPension pension) {
		Date beginn = pension.getPerson().getDateOfRetirement();
		Date grenze = getAltersgrenze(pension);
		// Retirement on or after the limit, or a missing date, gives a 0-day period from start to
		// start.
		if (beginn == null || grenze == null || !beginn.before(grenze)) {
			return new TimePeriodDetails(0, beginn, beginn);
		}
		// The day count excludes the limit day, and the period end is the day before the limit.
		// Example: a start of 01.03.2030 and a limit of 01.03.2032 give 731 days, ending on
		// 29.02.2032.
		int tage = (int) ChronoUnit.DAYS.between(TimePeriodCalculator.toLocalDate(beginn),
				TimePeriodCalculator.toLocalDate(grenze));
		Date ende = TimePeriodCalculator.toDate(TimePeriodCalculator.toLocalDate(grenze).minusDays(1));
		return new TimePeriodDetails(tage, beginn, ende);
	}

	@Override
	public float calculateAbschlag_Para_14_BeamtVG(IPension pension) {
		int tage = calculateTimePeriodForVersorgungsabschlag(pension).getAmountOfDays();
		// Example at 365 days per year: 730 days give 2 x 3.6 = 7.2. 1500 days would give about
		// 14.79, which is cut to the cap of 14.4 or 10.8.
		double abschlag = tage / (double) TimePeriodDetails.TAGE_PRO_JAHR * ABSCHLAG_PRO_JAHR;
		return PrintUtils.round(Math.min(abschlag, calculateMaxAbschlag_Para_14_BeamtVG(pension)));
	}

	@Override
	public float calculateMaxAbschlag_Para_14_BeamtVG(IPension pension) {
		// Application retirement of a non-disabled person may reach 14.4; all other cases,
		// disabled applicants included, stop at 10.8.
		if (pension instanceof AntragsRuhestand && !pension.getPerson().isSchwerbehindert()) {
			return MAX_ABSCHLAG_ANTRAG;
		}
		return MAX_ABSCHLAG;
	}

	@Override
	public boolean hasHintForAbschlag_Para_14_BeamtVG(IPension pension) {
		// No hint is given without a positive reduction.
		if (calculateAbschlag_Para_14_BeamtVG(pension) <= 0f) {
			return false;
		}
		if (pension instanceof EngagierterRuhestand) {
			// Once a reduction exists, Engagierter Ruhestand always gets the hint, so
			// AbstractPension always waives its reduction.
			return true;
		}
		if (pension instanceof AntragsRuhestand) {
			return erreicht(pension, HINWEIS_ANTRAG_ALTER, HINWEIS_ANTRAG_JAHRE);
		}
		if (pension instanceof Dienstunfaehigkeit) {
			return erreicht(pension, HINWEIS_DU_ALTER, HINWEIS_DU_JAHRE);
		}
		// Any other pension type never gets the hint.
		return false;
	}

	/** Alter bei Ruhestandsbeginn erreicht und so viele Jahre Dienstzeit (ohne Zurechnungszeit) */
	private static boolean erreicht(IPension pension, int alter, int jahre) {
		Person person = pension.getPerson();
		// The age is checked against the retirement date first. The birthday limit is inclusive,
		// so retiring on that date counts.
		Date grenze = TimePeriodCalculator.getDateOfAgeLimit(person.getDateOfBirth(), alter, 0);
		if (person.getDateOfRetirement().before(grenze)) {
			return false;
		}
		int tage = 0;
		for (ITimePeriod period : pension.getTimePeriods()) {
			// The computed Zurechnungszeit of a Dienstunfaehigkeit is left out, so only entered
			// service counts.
			if (!(period instanceof Para_13_Zurechnungszeit_DDU)) {
				tage += period.getRuhegehaltsfaehigeTage();
			}
		}
		// Example at 365 days per year: 40 years need at least 14600 pensionable days.
		return tage >= jahre * TimePeriodDetails.TAGE_PRO_JAHR;
	}
}
