package de.callaria.support.pr.api.besoldung;

/**
 * Familienzuschlag: Stufe (0 ledig/geschieden, 1 verheiratet/verwitwet, 2 Ehegatte im öD mit
 * Familienzuschlag) und Anzahl der im Familienzuschlag zu berücksichtigenden Kinder
 */
public class Familienzuschlag {

	/**
	 * Any Stufe other than 1 or 2 gets no amount from
	 * Besoldungstabelle.getSalaryForFamiliezuschlag.
	 */
	public static final int STUFE_LEDIG = 0;
	public static final int STUFE_VERHEIRATET = 1;
	public static final int STUFE_EHEGATTE_OED = 2;

	private int stufe;
	private int anzahlKinder;

	public Familienzuschlag() {
	}

	public Familienzuschlag(int stufe, int anzahlKinder) {
		this.stufe = stufe;
		this.anzahlKinder = anzahlKinder;
	}

	public int getStufe() {
		return stufe;
	}

	public void setStufe(int stufe) {
		this.stufe = stufe;
	}

	public int getAnzahlKinder() {
		return anzahlKinder;
	}

	public void setAnzahlKinder(int anzahlKinder) {
		this.anzahlKinder = anzahlKinder;
	}
}
