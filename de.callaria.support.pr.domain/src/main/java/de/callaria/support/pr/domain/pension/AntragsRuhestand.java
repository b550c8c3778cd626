/*
 * Application-based retirement that only supplies its type name and inherits all calculations.
 */
package de.callaria.support.pr.domain.pension;

/**
 * Ruhestand auf Antrag (§ 52 BBG)
 */
public class AntragsRuhestand extends AbstractPension {

	@Override
	public String getPensionTyp() {
		return "Antragsruhestand";
	}
}
