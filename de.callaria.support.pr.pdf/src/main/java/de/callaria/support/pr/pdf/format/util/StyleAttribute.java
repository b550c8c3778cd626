/*
 * Holds one run of space-separated XML attribute text, such as font-size="10pt"
 * font-weight="bold", that the FO elements insert into their opening tags, plus shared presets for
 * headings and tables.
 */
package de.callaria.support.pr.pdf.format.util;

public class StyleAttribute {

	/**
	 * Presets are built by chaining add, and each call returns a new instance carrying everything
	 * so far, so each constant ends up with all four attributes.
	 */
	public static StyleAttribute H1 = new StyleAttribute("font-size", "18pt").add("line-height", "20pt").add("font-weight", "bold").add("space-before", "0.5cm");
	public static StyleAttribute H2 = new StyleAttribute("font-size", "14pt").add("line-height", "18pt").add("font-weight", "bold").add("space-before", "0.5cm");
	public static StyleAttribute H3 = new StyleAttribute("font-size", "12pt").add("line-height", "16pt").add("font-weight", "bold").add("space-before", "0.5cm");
	public static StyleAttribute H4 = new StyleAttribute("font-size", "10pt").add("line-height", "14pt").add("font-weight", "bold").add("space-before", "0.2cm");
	
	public static StyleAttribute TABLE_CONTENT_DEFAULT = new StyleAttribute("font-size", "10pt");
	public static StyleAttribute TABLE_HEADER_DEFAULT = new StyleAttribute("font-size", "10pt").add("font-weight", "bold");
	public static StyleAttribute TABLE_DEFAULT = new StyleAttribute("space-before", "0.5cm").add("table-layout", "fixed").add("width", "100%");
	
	public static final String QUOTE_START = "=\"";
	public static final String QUOTE_END = "\"";
	public static final String BLANK = " ";

	private String value;

	public StyleAttribute(String attr, String value) {
		// String.valueOf turns a null name into the text null rather than failing; for example
		// ("width", "100%") gives width="100%".
		this.value = new StringBuilder( String.valueOf(attr) ).append(QUOTE_START).append(value).append(QUOTE_END).toString();
	}

	public StyleAttribute(String value) {
		this.value = value;
	}

	// appends the attribute to this instance and returns a copy of the result
	public StyleAttribute add(String attr, String value) {
		// A blank separates the new pair from the existing text, so adding ("font-weight", "bold")
		// to font-size="10pt" gives font-size="10pt" font-weight="bold".
		this.value = new StringBuilder( String.valueOf(this.value) ).append(BLANK).append(attr).append(QUOTE_START).append(value).append(QUOTE_END).toString();
		return new StyleAttribute(this.value);
	}

	@Override
	public String toString() {
		// A null value prints as empty, which the elements treat as unstyled.
		if (this.value == null) {
			return "";
		}
		return this.value;
	}

}
