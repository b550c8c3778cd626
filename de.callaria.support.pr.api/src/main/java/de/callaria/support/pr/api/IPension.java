package de.callaria.support.pr.api;

import de.callaria.support.pr.api.besoldung.Besoldungstabelle;
import de.callaria.support.pr.api.utils.TimePeriodDetails;
import de.callaria.support.pr.api.validation.ValidationResult;

import java.util.List;

/**
 * Eine Versorgungsprognose (Art des Ruhestands, Person, Zeiten) und ihre Berechnung nach dem BeamtVG (Bund)
 */
public interface IPension {

	ValidationResult validate();

	/** Summe der ruhegehaltfähigen Dienstbezüge nach § 5 BeamtVG (ohne Faktor 0,9901) */
	float calculateRuhegehaltsfaehigenDienstbezug();

	/** Ruhegehaltssatz nach § 14 Abs. 1 BeamtVG in v.H. */
	float calculateRuhegehaltssatz_Para_14_1_Neue_Fassung();

	/** Ruhegehaltssatz nach § 85 BeamtVG (Vergleichsberechnung) in v.H., 0 ohne Dienstzeit vor 1992 */
	float calculateRuhegehaltssatz_Para_85_Vergleichsberechnung();

	boolean isVergleichsberechnungBeamtVG_PARA_85();

	/** festzusetzender Ruhegehaltssatz: der höhere aus § 14 Abs. 1 und § 85 BeamtVG */
	float calculateRuhegehaltssatz();

	/** anzuwendender Versorgungsabschlag nach § 14 Abs. 3 BeamtVG in v.H. (0 in den Hinweis-Fällen) */
	float calculateAbschlag_Para_14_BeamtVG();

	float calculateMaxAbschlag_Para_14_BeamtVG();

	boolean hasHintForAbschlag_Para_14_BeamtVG();

	float calculateMindestversorgung();

	float getAmtsabhaengigeMindestversorgung();

	float getAmtsunabhaengigeMindestversorgung();

	/** Abzug für Pflegeleistungen nach § 50f BeamtVG in v.H. des Versorgungsbezugs */
	float getFaktorAbzugPflegeleistungNachBeamtVG_50_f();

	TimePeriodDetails calculateRuhegehaltsfaehigeDienstzeiten_Para_14();

	/**
	 * TimePeriodCalculator skips periods whose start or end date is missing.
	 */
	List<ITimePeriod> getTimePeriods();

	/** null, wenn keine Kinder erfasst sind */
	IKindererziehungszeitenZuschlag getKindererziehungsZuschlag();

	/**
	 * Non-null for pensions read by JsonDeserializer, which rejects files without a person.
	 */
	Person getPerson();

	Besoldungstabelle getBesoldungstabelle();

	String getPensionTyp();

	String getAnzwRecht();
}
