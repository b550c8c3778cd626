package de.callaria.support.pr.api.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hilfsmethoden für Ausgabe und Rundung
 */
public final class PrintUtils {

	public static final String DATE_PATTERN = "dd.MM.yyyy";

	private PrintUtils() {
	}

	/** Datum als "dd.MM.yyyy", leer bei null */
	public static String formatValue(Date date) {
		// A new formatter per call, since a SimpleDateFormat must not be shared across threads.
		return date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/** kaufmännisch auf zwei Dezimalstellen gerundet (vgl. § 14 Abs. 1 Satz 2 BeamtVG) */
	public static float round(double value) {
		// Going through Double.toString rounds the decimal text: 2.675 becomes 2.68, whereas new
		// BigDecimal(2.675) holds 2.67499... and would give 2.67. The float result may itself not
		// be exact.
		return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
	}
}
