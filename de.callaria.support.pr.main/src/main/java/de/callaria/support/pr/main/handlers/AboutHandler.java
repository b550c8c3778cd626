/*
 * Opens the about dialog. When the dialog closes with the forum return code, the forum address is
 * shown in the embedded browser part; the URL comes from the berechnung resource bundle for the
 * default locale.
 */
package de.callaria.support.pr.main.handlers;

import de.callaria.support.pr.gui.browser.BrowserPart;
import de.callaria.support.pr.gui.dialog.AboutDialog;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

/**
 * About Handler
 */
public class AboutHandler {

	@Inject
	EPartService partService;

	/**
	 * Opens the about dialog; on return code 1 the forum URL is shown in the
	 * browser part.
	 *
	 * @param shell
	 *            The parent shell.
	 */
	@Execute
	public void execute(final Shell shell) {
		final AboutDialog dialog = new AboutDialog(shell);
		final int returnCode = dialog.open();

		if (returnCode == AboutDialog.FORUM_ID) {
			final ResourceBundle bundle = ResourceBundle
					.getBundle("de.callaria.support.pr.gui.text.berechnung", Locale.getDefault());
			// ResourceBundle.getString throws MissingResourceException when FORUM_URL is absent,
			// and this method does not catch it.
			final String url = bundle.getString("FORUM_URL");
			final MPart mPart = partService.findPart("de.callaria.support.pr.gui.browser.BrowserPart");
			partService.bringToTop(mPart);
			// The cast expects the browser part's object to be a BrowserPart. The part is brought
			// to the front before its target URL is set.
			final BrowserPart browserPart = (BrowserPart) mPart.getObject();
			browserPart.setTargetUrl(url);
		}
	}
}
