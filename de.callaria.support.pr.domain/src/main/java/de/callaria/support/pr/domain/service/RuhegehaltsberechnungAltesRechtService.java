/*
 * Comparison rate under old law. The years up to the end of 1991 and the years from 1992 on are
 * each counted, with a leftover above 182 days rounded up to a full year. They feed a step table
 * and an annual addition, capped at 75 and scaled by FAKTOR_PARA_85_11. Fewer than 10 years before
 * 1992 yield 0, which then loses against the current-law rate in AbstractPension.
 */
package de.callaria.support.pr.domain.service;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.service.IRuhegehaltsberechnungAltesRechtService;
import de.callaria.support.pr.api.utils.PrintUtils;
import de.callaria.support.pr.api.utils.TimePeriodCalculator;
import de.callaria.support.pr.api.utils.TimePeriodDetails;

/**
 * Vergleichsberechnung nach § 85 BeamtVG: Satz am 31.12.1991 nach altem Recht (35 nach 10 Jahren, bis
 * zum 25. Jahr je 2, danach je 1, höchstens 75) + 1 je Jahr ab 1992, höchstens 75, x 0,95667
 */
public class RuhegehaltsberechnungAltesRechtService implements IRuhegehaltsberechnungAltesRechtService {

	public static final float HOECHSTSATZ_ALT = 75f;
	public static final float FAKTOR_PARA_85_11 = 0.95667f;
	/** ein Rest von mehr als 182 Tagen zählt als volles Jahr (altes Recht) */
	public static final int RESTTAGE_VOLLES_JAHR = 182;

	@Override
	public boolean isVergleichsberechnung_Para_85(IPension pension) {
		// Applies as soon as any day before 1992 was served, even when the rate then comes out as
		// 0.
		return TimePeriodCalculator.getTimePeriodBeforeDate19920101(pension).getAmountOfDays() > 0;
	}

	private static int jahre(TimePeriodDetails details) {
		// Example: 12 years and 183 days count as 13; 12 years and 182 days count as 12.
		return details.getYears() + (details.getDays() > RESTTAGE_VOLLES_JAHR ? 1 : 0);
	}

	@Override
	public float calculateRuhegehaltssatz_Bis_1991(IPension pension) {
		int jahre = jahre(TimePeriodCalculator.getTimePeriodBeforeDate19920101(pension));
		if (jahre < 10) {
			return 0f;
		}
		// Example: 10 years give 35, 20 give 55, 25 give 65 and 30 give 70. From 35 years on, the
		// cap of 75 is reached.
		float satz = jahre <= 25 ? 35f + 2f * (jahre - 10) : 65f + (jahre - 25);
		return Math.min(satz, HOECHSTSATZ_ALT);
	}

	@Override
	public float calculateRuhegehaltssatz_Ab_1992(IPension pension) {
		float bis1991 = calculateRuhegehaltssatz_Bis_1991(pension);
		if (bis1991 <= 0f) {
			return 0f;
		}
		int jahre = jahre(TimePeriodCalculator.getTimePeriodAfterDate19911231(pension));
		// Each year from 1992 adds 1, but only up to the room left under 75. Example: 55 before
		// 1992 and 25 years after give min(25, 20) = 20.
		return Math.min(jahre, HOECHSTSATZ_ALT - bis1991);
	}

	@Override
	public float calculateRuhegehaltssatz_Para_85(IPension pension) {
		float bis1991 = calculateRuhegehaltssatz_Bis_1991(pension);
		if (bis1991 <= 0f) {
			return 0f;
		}
		// Example: 55 + 20 = 75, times 0.95667, gives about 71.75.
		return PrintUtils.round((bis1991 + calculateRuhegehaltssatz_Ab_1992(pension)) * (double) FAKTOR_PARA_85_11);
	}
}
