package de.callaria.support.pr.domain.pension;

/**
 * Engagierter Ruhestand nach § 4 BEDBPStruktG (Postnachfolgeunternehmen): Versorgungsabschlag mit
 * Ausgleichsbetrag in gleicher Höhe
 */
public class EngagierterRuhestand extends AbstractPension {

	@Override
	public String getPensionTyp() {
		// display text; the JSON "typ" holds the class name
		return "Engagierter Ruhestand";
	}
}
