package de.callaria.support.pr.gui.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Hält erzeugte Schriften am Display (in RAP eines je Sitzung), damit jede
 * Schrift nur einmal angelegt wird.
 */
public final class SWTResourceManager {

	private static final String FONTS_KEY = SWTResourceManager.class.getName() + ".fonts";

	private SWTResourceManager() {
	}

	/**
	 * Liefert die Schrift mit Name, Größe und Stil (SWT.NORMAL, SWT.BOLD,
	 * SWT.ITALIC).
	 */
	@SuppressWarnings("unchecked")
	public static Font getFont(String name, int size, int style) {
		// Null outside the UI thread, so this must be called there.
		final Display display = Display.getCurrent();
		Map<String, Font> fonts = (Map<String, Font>) display.getData(FONTS_KEY);
		if (fonts == null) {
			fonts = new HashMap<>();
			display.setData(FONTS_KEY, fonts);
		}
		// Example: name "Arial", size 10, SWT.BOLD gives "Arial|10|1".
		final String key = name + '|' + size + '|' + style;
		Font font = fonts.get(key);
		// A disposed font in the cache is replaced; fonts are never disposed here.
		if (font == null || font.isDisposed()) {
			font = new Font(display, name, size, style);
			fonts.put(key, font);
		}
		return font;
	}
}
