package de.callaria.support.pr.api.besoldung;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Besoldungstabelle: Grundgehälter je Besoldungsgruppe und Stufe, Familienzuschlag,
 * Unterschiedsbeträge für Kinder und aktuelle Rentenwerte. Wird aus Properties gelesen:
 * titel, subTitel, gruppen (z.B. "A 3,A 4"), grundgehalt.A3 (Beträge je Stufe mit ";" getrennt),
 * familienzuschlag.stufe1, unterschiedsbetrag.kind1und2, unterschiedsbetrag.weitereKinder,
 * rentenwert.west, rentenwert.ost
 */
public class Besoldungstabelle {

	private final String titel;
	private final String subTitel;
	private final Map<String, float[]> grundgehalt = new LinkedHashMap<>();
	private final float familienzuschlagStufe1;
	private final float unterschiedsbetragKind1und2;
	private final float unterschiedsbetragWeitereKinder;
	private final float rentenwertWest;
	private final float rentenwertOst;

	public Besoldungstabelle(Properties p) {
		this.titel = p.getProperty("titel", "");
		this.subTitel = p.getProperty("subTitel", "");
		// A group such as "A 3" is looked up without spaces (grundgehalt.A3) but stored trimmed
		// with its space, so later lookups must use the spaced form. A missing gruppen property
		// yields one empty name, so the constructor throws unless "grundgehalt." is set.
		for (String gruppe : p.getProperty("gruppen", "").split(",")) {
			String werte = p.getProperty("grundgehalt." + gruppe.replace(" ", "").trim());
			if (werte == null) {
				throw new IllegalArgumentException("Besoldungstabelle: keine Grundgehälter für " + gruppe);
			}
			// Amounts are listed by Stufe, index 0 being Stufe 1; a malformed number throws
			// NumberFormatException.
			String[] teile = werte.split(";");
			float[] betraege = new float[teile.length];
			for (int i = 0; i < teile.length; i++) {
				betraege[i] = Float.parseFloat(teile[i].trim());
			}
			// A group listed twice keeps the later amounts but its first position in the order.
			grundgehalt.put(gruppe.trim(), betraege);
		}
		this.familienzuschlagStufe1 = number(p, "familienzuschlag.stufe1");
		this.unterschiedsbetragKind1und2 = number(p, "unterschiedsbetrag.kind1und2");
		this.unterschiedsbetragWeitereKinder = number(p, "unterschiedsbetrag.weitereKinder");
		this.rentenwertWest = number(p, "rentenwert.west");
		this.rentenwertOst = number(p, "rentenwert.ost");
	}

	/**
	 * Every key read through here is required: a missing one throws instead of defaulting to 0.
	 */
	private static float number(Properties p, String key) {
		String value = p.getProperty(key);
		if (value == null) {
			throw new IllegalArgumentException("Besoldungstabelle: Wert fehlt: " + key);
		}
		return Float.parseFloat(value.trim());
	}

	public String getTitel() {
		return titel;
	}

	public String getSubTitel() {
		return subTitel;
	}

	/** die Besoldungsgruppen in der Reihenfolge der Tabelle */
	public List<String> getBesoldungsgruppen() {
		return new ArrayList<>(grundgehalt.keySet());
	}

	/** Anzahl der Stufen der Gruppe (0 bei unbekannter Gruppe); die letzte ist die Endstufe */
	public int getAnzahlStufen(String besoldungsgruppe) {
		// Only outer blanks are trimmed; "A3" does not match a group stored as "A 3".
		float[] betraege = besoldungsgruppe == null ? null : grundgehalt.get(besoldungsgruppe.trim());
		return betraege == null ? 0 : betraege.length;
	}

	public boolean hasGrundgehalt(Besoldung besoldung) {
		// Valid Stufen run from 1 to the number of amounts; a null Besoldung or an unknown group
		// gives false.
		return besoldung != null && besoldung.getStufe() >= 1
				&& besoldung.getStufe() <= getAnzahlStufen(besoldung.getBesoldungsgruppe());
	}

	/** Grundgehalt der Gruppe und Stufe; 0 bei unbekannter Gruppe oder Stufe */
	public float getSalaryForGrundgehalt(Besoldung besoldung) {
		if (!hasGrundgehalt(besoldung)) {
			return 0f;
		}
		// Stufe 5 reads index 4.
		return grundgehalt.get(besoldung.getBesoldungsgruppe().trim())[besoldung.getStufe() - 1];
	}

	/** Familienzuschlag ohne Kinderanteil: Stufe 0 nichts, Stufe 1 voll, Stufe 2 zur Hälfte (§ 40 Abs. 4 BBesG) */
	public float getSalaryForFamiliezuschlag(Familienzuschlag familienzuschlag) {
		if (familienzuschlag == null) {
			return 0f;
		}
		switch (familienzuschlag.getStufe()) {
		case Familienzuschlag.STUFE_VERHEIRATET:
			return familienzuschlagStufe1;
		case Familienzuschlag.STUFE_EHEGATTE_OED:
			// Half of the Stufe 1 amount, e.g. 150.00 becomes 75.00.
			return familienzuschlagStufe1 / 2f;
		default:
			return 0f;
		}
	}

	public float getFamilienzuschlagStufe1() {
		return familienzuschlagStufe1;
	}

	public float getUnterschiedbetragKind_1_und_2() {
		return unterschiedsbetragKind1und2;
	}

	public float getUnterschiedsbetragWeitereKinder() {
		return unterschiedsbetragWeitereKinder;
	}

	/** Unterschiedsbetrag: für das erste und zweite Kind je der eine, für jedes weitere der andere Betrag */
	public float getSalaryForUnterschiedbetrag(int anzahlKinder) {
		if (anzahlKinder <= 0) {
			return 0f;
		}
		// Example: 4 children give 2 x kind1und2 + 2 x weitereKinder; 1 child gives 1 x kind1und2
		// only.
		return Math.min(anzahlKinder, 2) * unterschiedsbetragKind1und2
				+ Math.max(anzahlKinder - 2, 0) * unterschiedsbetragWeitereKinder;
	}

	public float getAktuellenRentenwertWestForKindererziehungszuschlag() {
		return rentenwertWest;
	}

	public float getAktuellenRentenwertOstForKindererziehungszuschlag() {
		return rentenwertOst;
	}
}
