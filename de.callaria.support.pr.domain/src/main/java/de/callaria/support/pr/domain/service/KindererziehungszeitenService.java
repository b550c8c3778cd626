/*
 * Builds a KindererziehungszeitenZuschlag from the person's children. For each child with a birth
 * date it derives a credited span that starts on the first of the month after birth and lasts 30
 * or 36 months, depending on the 1992 cutoff. The span goes into the supplement's before or after
 * list. The supplement object then computes the amount.
 */
package de.callaria.support.pr.domain.service;

import de.callaria.support.pr.api.IKindererziehungszeitenZuschlag;
import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.Kind;
import de.callaria.support.pr.api.service.IKindererziehungszeitenService;
import de.callaria.support.pr.api.utils.TimePeriodCalculator;
import de.callaria.support.pr.domain.kindererziehung.Kindererziehungszeit;
import de.callaria.support.pr.domain.kindererziehung.KindererziehungszeitenZuschlag;

import java.time.LocalDate;
import java.util.List;

/**
 * Kindererziehungszeiten nach § 50a BeamtVG: beginnen mit dem Monat nach der Geburt; vor 1992 geborene
 * Kinder 30 Monate, nach 1991 geborene 36 Monate
 */
public class KindererziehungszeitenService implements IKindererziehungszeitenService {

	public static final int MONATE_GEBOREN_VOR_1992 = 30;
	public static final int MONATE_GEBOREN_NACH_1991 = 36;

	@Override
	public IKindererziehungszeitenZuschlag createKindererziehungszeitenZuschlag(IPension pension) {
		List<Kind> kinder = pension.getPerson().getKinder();
		if (kinder == null || kinder.isEmpty()) {
			// No children gives null rather than an empty supplement;
			// calculateKindererziehungszuschlag maps that to 0.
			return null;
		}
		KindererziehungszeitenZuschlag zuschlag = new KindererziehungszeitenZuschlag();
		for (Kind kind : kinder) {
			if (kind.getDateOfBirth() == null) {
				// Children without a birth date are skipped here; ValidationService reports them
				// separately.
				continue;
			}
			LocalDate geburt = TimePeriodCalculator.toLocalDate(kind.getDateOfBirth());
			// A birth on STICHTAG_1992 itself counts as after, because isBefore is strict.
			boolean vor1992 = geburt.isBefore(TimePeriodCalculator.STICHTAG_1992);
			int monate = vor1992 ? MONATE_GEBOREN_VOR_1992 : MONATE_GEBOREN_NACH_1991;
			LocalDate beginn = geburt.withDayOfMonth(1).plusMonths(1);
			// Example with 36 months: a birth on 15.03.1995 gives a start of 01.04.1995 and an end
			// of 31.03.1998, the day before 01.04.1998.
			LocalDate ende = beginn.plusMonths(monate).minusDays(1);
			Kindererziehungszeit zeit = new Kindererziehungszeit(kind.getName(), kind.getDateOfBirth(),
					TimePeriodCalculator.toDate(beginn), TimePeriodCalculator.toDate(ende), monate, kind.getRentenwert());
			(vor1992 ? zuschlag.getKindererziehungszeitenVor1992() : zuschlag.getKindererziehungszeitenNach1991())
					.add(zeit);
		}
		return zuschlag;
	}

	@Override
	public float calculateKindererziehungszuschlag(IPension pension) {
		IKindererziehungszeitenZuschlag zuschlag = createKindererziehungszeitenZuschlag(pension);
		return zuschlag == null ? 0f : zuschlag.calculateKindererziehungszuschlag(pension);
	}
}
