/*
 * A JFace about dialog showing the program title and a wrapped description, with a Forum button
 * and an OK button. open() returns FORUM_ID only when Forum was pressed. Every other way of
 * closing it, including the window's close box and ESC, returns OK.
 */
package de.callaria.support.pr.gui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Info-Dialog des Programms. Nur der Knopf "Forum" liefert den Rückgabewert
 * {@link #FORUM_ID}.
 */
public class AboutDialog extends Dialog {

	/**
	 * Has the value 1, the same as Window.CANCEL, so the overrides below keep every other way out
	 * from returning this value.
	 */
	public static final int FORUM_ID = 1;

	public AboutDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Über den Versorgungsprognose-Rechner");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		final Label title = new Label(area, SWT.NONE);
		title.setText("Versorgungsprognose-Rechner 1.0.0");
		final Label text = new Label(area, SWT.WRAP);
		text.setText("Berechnet eine Prognose des Ruhegehalts für Bundesbeamte nach dem "
				+ "Beamtenversorgungsgesetz (BeamtVG).\n"
				+ "Alle Angaben ohne Gewähr. Fragen und Hinweise bitte im Forum.");
		// The width hint of 380 makes the wrapped label break its lines instead of widening the
		// dialog.
		final GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.widthHint = 380;
		text.setLayoutData(gd);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, FORUM_ID, "Forum", false);
		createButton(parent, IDialogConstants.OK_ID, "OK", true);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Any button other than Forum, which here means only OK, yields OK.
		setReturnCode(buttonId == FORUM_ID ? FORUM_ID : OK);
		close();
	}

	@Override
	protected void handleShellCloseEvent() {
		// Schließen des Fensters oder ESC gilt als OK, nicht als Forum (= CANCEL)
		setReturnCode(OK);
		close();
	}
}
