/*
 * Computes two minimum pension amounts and returns the larger. The office-dependent amount comes
 * from the pension's own pensionable pay. The office-independent amount comes from the top step of
 * group A 4 plus the person's family supplement and adds a fixed sum. Both are scaled by
 * FAKTOR_PARA_5 and their rate.
 */
package de.callaria.support.pr.domain.service;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.besoldung.Besoldung;
import de.callaria.support.pr.api.besoldung.Besoldungstabelle;
import de.callaria.support.pr.api.service.IMindestversorgungService;
import de.callaria.support.pr.api.utils.PrintUtils;

/**
 * Mindestversorgung nach § 14 Abs. 4 BeamtVG: amtsabhängig 35 v.H. der ruhegehaltfähigen Dienstbezüge,
 * amtsunabhängig 65 v.H. derer aus der Endstufe von A 4 zuzüglich 30,68 Euro; jeweils mit Faktor 0,9901
 */
public class MindestversorgungService implements IMindestversorgungService {

	public static final float SATZ_AMTSABHAENGIG = 0.35f;
	public static final float SATZ_AMTSUNABHAENGIG = 0.65f;
	public static final float ERHOEHUNGSBETRAG = 30.68f;
	public static final String BESOLDUNGSGRUPPE_AMTSUNABHAENGIG = "A 4";
	public static final float FAKTOR_PARA_5 = 0.9901f;

	@Override
	public float calculateAmtsabhaengigeMindestversorgung(IPension pension) {
		// Example: a pay of 4000.00 gives 4000 x 0.9901 x 0.35 = 1386.14.
		return PrintUtils.round(
				pension.calculateRuhegehaltsfaehigenDienstbezug() * (double) FAKTOR_PARA_5 * SATZ_AMTSABHAENGIG);
	}

	@Override
	public float calculateAmtsunabhaengigeMindestversorgung(IPension pension) {
		Besoldungstabelle tabelle = pension.getBesoldungstabelle();
		// The top step is found by asking the table how many steps A 4 has and using that count as
		// the step.
		Besoldung endstufe = new Besoldung(BESOLDUNGSGRUPPE_AMTSUNABHAENGIG,
				tabelle.getAnzahlStufen(BESOLDUNGSGRUPPE_AMTSUNABHAENGIG));
		double bezuege = tabelle.getSalaryForGrundgehalt(endstufe)
				+ tabelle.getSalaryForFamiliezuschlag(pension.getPerson().getFamilienzuschlag());
		// The fixed amount is added after the factor and the rate, so it is not scaled. Example:
		// 2000 gives 2000 x 0.9901 x 0.65 + 30.68 = 1317.81.
		return PrintUtils.round(bezuege * FAKTOR_PARA_5 * SATZ_AMTSUNABHAENGIG + ERHOEHUNGSBETRAG);
	}

	@Override
	public float calculateMindestversorgung(IPension pension) {
		return Math.max(calculateAmtsabhaengigeMindestversorgung(pension),
				calculateAmtsunabhaengigeMindestversorgung(pension));
	}
}
