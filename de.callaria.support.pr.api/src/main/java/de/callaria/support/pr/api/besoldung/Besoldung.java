/*
 * Pairs a pay group name with an experience step. Both stay null and zero until they are set.
 */
package de.callaria.support.pr.api.besoldung;

/**
 * Besoldungsgruppe (z.B. "A 9") und Erfahrungsstufe
 */
public class Besoldung {

	private String besoldungsgruppe;
	private int stufe;

	public Besoldung() {
	}

	public Besoldung(String besoldungsgruppe, int stufe) {
		this.besoldungsgruppe = besoldungsgruppe;
		this.stufe = stufe;
	}

	/** z.B. "A 9 / Stufe 5" */
	public String print() {
		// A missing group prints as "null", because string concatenation turns null into that
		// text.
		return besoldungsgruppe + " / Stufe " + stufe;
	}

	public String getBesoldungsgruppe() {
		return besoldungsgruppe;
	}

	public void setBesoldungsgruppe(String besoldungsgruppe) {
		this.besoldungsgruppe = besoldungsgruppe;
	}

	public int getStufe() {
		return stufe;
	}

	public void setStufe(int stufe) {
		this.stufe = stufe;
	}
}
