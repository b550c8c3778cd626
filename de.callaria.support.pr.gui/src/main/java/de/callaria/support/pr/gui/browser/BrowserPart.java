package de.callaria.support.pr.gui.browser;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Part mit einem Browser, z.B. für das Forum.
 */
public class BrowserPart {

	private static final Logger LOG = Logger.getLogger(BrowserPart.class);

	/**
	 * After createComposite exactly one of browser and fallback is set.
	 */
	private Browser browser;

	private Label fallback;

	@PostConstruct
	public void createComposite(Composite parent) {
		parent.setLayout(new FillLayout());
		try {
			// Throws SWTError when no native browser can be created.
			browser = new Browser(parent, SWT.NONE);
		} catch (SWTError e) {
			// kein Browser (z.B. WebKitGTK fehlt): Adresse als Text zeigen
			LOG.error("Browser nicht verfügbar: " + e.getMessage(), e);
			fallback = new Label(parent, SWT.WRAP);
		}
	}

	/**
	 * Zeigt die Seite mit der angegebenen Adresse.
	 *
	 * @param url die Adresse
	 */
	public void setTargetUrl(String url) {
		LOG.info("Zeige " + url);
		// If neither widget exists, the address is only logged.
		if (browser != null) {
			browser.setUrl(url);
		} else if (fallback != null) {
			fallback.setText(url);
		}
	}
}
