/*
 * A resizable, maximizable dialog whose whole area is a browser opening the URL given to the
 * constructor. The URL is loaded when JFace builds the dialog area. The button bar holds a single
 * close button, and the window starts at a fixed 1000 by 750 pixels.
 */
package de.callaria.support.pr.help;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog, der die Hilfe (Eclipse-Hilfe-Webapp) in einem SWT-Browser zeigt.
 */
public class HelpDialog extends Dialog {

	private static final Logger LOG = Logger.getLogger(HelpDialog.class);

	private final String url;

	public HelpDialog(Shell parentShell, String url) {
		super(parentShell);
		this.url = url;
		// Adds resizing and a maximize button to the default dialog style, so the help page can be
		// enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Hilfe - Versorgungsprognose-Rechner");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Browser browser = new Browser(area, SWT.NONE);
		// Filling both directions lets the browser take all space left above the button bar.
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		LOG.info("Hilfe: " + url);
		browser.setUrl(url);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CLOSE_ID, "Schließen", true);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The close button closes the dialog directly; any other ID keeps the standard JFace
		// handling.
		if (buttonId == IDialogConstants.CLOSE_ID) {
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	@Override
	protected Point getInitialSize() {
		// A fixed pixel size replaces the size computed from the dialog's contents.
		return new Point(1000, 750);
	}
}
