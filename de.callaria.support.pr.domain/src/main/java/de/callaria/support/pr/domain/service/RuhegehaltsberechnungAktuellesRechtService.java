/*
 * Current-law calculations. Pensionable pay is the base salary plus the family supplement plus the
 * optional office and other allowances, taken from the pension's pay table. The pension rate is
 * the service days in years times STEIGERUNG_PRO_JAHR, capped at HOECHSTRUHEGEHALTSSATZ. The
 * care-deduction factor is half the contribution rate.
 */
package de.callaria.support.pr.domain.service;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.Person;
import de.callaria.support.pr.api.besoldung.Besoldungstabelle;
import de.callaria.support.pr.api.service.IRuhegehaltsberechnungAktuellesRechtService;
import de.callaria.support.pr.api.utils.PrintUtils;
import de.callaria.support.pr.api.utils.TimePeriodDetails;

/**
 * Ruhegehaltfähige Dienstbezüge (§ 5), Ruhegehaltssatz (§ 14 Abs. 1) und Abzug Pflegeleistung (§ 50f BeamtVG)
 */
public class RuhegehaltsberechnungAktuellesRechtService implements IRuhegehaltsberechnungAktuellesRechtService {

	public static final float STEIGERUNG_PRO_JAHR = 1.79375f;
	public static final float HOECHSTRUHEGEHALTSSATZ = 71.75f;
	/** Beitragssatz der sozialen Pflegeversicherung (seit 01.07.2023) in Prozent */
	public static final float BEITRAGSSATZ_PFLEGEVERSICHERUNG = 3.4f;

	@Override
	public float calculateRuhegehaltsfaehigenDienstbezug(IPension pension) {
		Person person = pension.getPerson();
		Besoldungstabelle tabelle = pension.getBesoldungstabelle();
		double summe = tabelle.getSalaryForGrundgehalt(person.getBesoldung())
				+ tabelle.getSalaryForFamiliezuschlag(person.getFamilienzuschlag());
		// Both allowances are optional; a null allowance adds nothing.
		if (person.getAmtszulage() != null) {
			summe += person.getAmtszulage().getZulage();
		}
		if (person.getSonstigeZulage() != null) {
			summe += person.getSonstigeZulage().getSalary();
		}
		return PrintUtils.round(summe);
	}

	@Override
	public float calculateRuhegehaltssatz_Para_14_1(IPension pension) {
		TimePeriodDetails dienstzeit = pension.calculateRuhegehaltsfaehigeDienstzeiten_Para_14();
		// Example at 365 days per year: 7300 days give 20 x 1.79375 = 35.875. 40 years reach
		// exactly 71.75, and more years are capped there.
		double satz = dienstzeit.getAmountOfDays() / (double) TimePeriodDetails.TAGE_PRO_JAHR * STEIGERUNG_PRO_JAHR;
		return PrintUtils.round(Math.min(satz, HOECHSTRUHEGEHALTSSATZ));
	}

	@Override
	public float getFaktorAbzugPflegeleistung_Para_50_f() {
		// Gives 3.4 / 2 = 1.7, a percentage like the rate itself.
		return BEITRAGSSATZ_PFLEGEVERSICHERUNG / 2f;
	}
}
