package de.callaria.support.pr.gui;

import de.callaria.support.pr.api.utils.PrintUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Liest und schreibt die Texte der Eingabefelder: Daten als TT.MM.JJJJ,
 * Beträge und Faktoren mit Dezimalkomma (oder -punkt).
 */
public final class Eingabe {

	private Eingabe() {
	}

	/**
	 * @return das Datum oder null bei leerem Feld
	 * @throws IllegalArgumentException wenn der Text kein Datum TT.MM.JJJJ ist
	 */
	public static Date datum(String feld, String text) {
		// A null or blank field means "no date" rather than an error.
		final String wert = text == null ? "" : text.trim();
		if (wert.isEmpty()) {
			return null;
		}
		final SimpleDateFormat format = new SimpleDateFormat(PrintUtils.DATE_PATTERN);
		// Non-lenient parsing rejects impossible dates such as 31.02.2024 instead of rolling them
		// over.
		format.setLenient(false);
		final ParsePosition pos = new ParsePosition(0);
		final Date date = format.parse(wert, pos);
		// parse() may stop early, so the position check rejects trailing text such as
		// "01.01.2024x". The pattern also requires a four-digit year, so "1.1.24" fails.
		if (date == null || pos.getIndex() != wert.length() || !wert.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4}")) {
			throw new IllegalArgumentException(feld + ": \"" + wert + "\" ist kein gültiges Datum (TT.MM.JJJJ).");
		}
		return date;
	}

	/**
	 * Liest eine nicht negative Zahl, z.B. "1.234,56", "1234.56" oder "0,5".
	 *
	 * @param vorgabe der Wert eines leeren Feldes
	 * @throws IllegalArgumentException wenn der Text keine solche Zahl ist
	 */
	public static float zahl(String feld, String text, float vorgabe) {
		// Currency marks and spaces are dropped, so "1 234,56 EUR" reads as "1234,56".
		String wert = text == null ? "" : text.replace("EUR", "").replace("€", "").replace(" ", "").trim();
		if (wert.isEmpty()) {
			return vorgabe;
		}
		// A comma marks German format: dots are grouping and are removed, e.g. "1.234,56" ->
		// "1234.56". Without a comma a dot is the decimal point, so "1.234" reads as 1.234.
		if (wert.contains(",")) {
			wert = wert.replace(".", "").replace(',', '.');
		}
		try {
			final float zahl = Float.parseFloat(wert);
			// The pattern rejects signs, exponents and words such as "NaN" or "Infinity", which
			// parseFloat would accept.
			if (zahl >= 0 && !Float.isInfinite(zahl) && wert.matches("[0-9.]+")) {
				return zahl;
			}
		} catch (NumberFormatException e) {
			// Meldung unten
		}
		// text is non-null here, because a null text would already have returned vorgabe.
		throw new IllegalArgumentException(feld + ": \"" + text.trim() + "\" ist keine gültige Zahl.");
	}

	/** ein Betrag in Euro, leer = 0 */
	public static float betrag(String feld, String text) {
		return zahl(feld, text, 0f);
	}

	public static String betrag(float wert) {
		// Writes up to four decimals without grouping, e.g. 0.5 -> "0,5" and 100 -> "100", so
		// zahl() can read the text back.
		return new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.GERMANY)).format(wert);
	}

	public static String text(String text) {
		return text == null ? "" : text;
	}
}
