package de.callaria.support.pr.domain.pension;

import de.callaria.support.pr.api.ITimePeriod;
import de.callaria.support.pr.api.utils.TimePeriodDetails;
import de.callaria.support.pr.domain.timeperiod.Para_13_Zurechnungszeit_DDU;

import java.util.Date;
import java.util.List;

/**
 * Ruhestand wegen Dienstunfähigkeit (§ 44 BBG), mit Zurechnungszeit nach § 13 BeamtVG
 */
public class Dienstunfaehigkeit extends AbstractPension {

	@Override
	public String getPensionTyp() {
		return "Dienstunfähigkeit";
	}

	/**
	 * days from retirement start to the Zurechnungszeit end, 0 when that end lies before the start
	 */
	public TimePeriodDetails calculateZurechnungzeit_Para_13_BeamtVG() {
		return services().getRuhegehaltsfaehigeZeitenService().calculateZurechnungszeit_Para_13(this);
	}

	/** Ablauf des Monats, in dem das 60. Lebensjahr vollendet wird */
	public Date getZurechungszeitEndDate() {
		return services().getRuhegehaltsfaehigeZeitenService().getZurechnungszeitEndDate(this);
	}

	/** die erfassten Zeiten und, wenn der Ruhestand vor 60 beginnt, die Zurechnungszeit */
	@Override
	public List<ITimePeriod> getTimePeriods() {
		List<ITimePeriod> periods = super.getTimePeriods();
		Date end = getZurechungszeitEndDate();
		Date start = getPerson().getDateOfRetirement();
		// rebuilt on every call; equal start and end still add a period, and addTimePeriod filters
		// it out again
		if (start != null && end != null && !end.before(start)) {
			periods.add(new Para_13_Zurechnungszeit_DDU(start, end));
		}
		return periods;
	}
}
