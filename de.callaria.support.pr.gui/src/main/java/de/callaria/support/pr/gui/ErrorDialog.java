package de.callaria.support.pr.gui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;

/**
 * Fehlerdialog, der den Text der Ausnahme eines Status zeilenweise unter
 * "Details" zeigt.
 */
public class ErrorDialog extends org.eclipse.jface.dialogs.ErrorDialog {

	public ErrorDialog(Shell parentShell, String dialogTitle, String message, IStatus status) {
		// The mask includes OK and INFO, so child statuses of every severity are listed.
		super(parentShell, dialogTitle, message, toMultiStatus(status),
				IStatus.OK | IStatus.INFO | IStatus.WARNING | IStatus.ERROR);
	}

	/**
	 * Öffnet den Fehlerdialog.
	 *
	 * @return der Rückgabewert des Dialogs
	 */
	public static int openError(Shell parent, String dialogTitle, String message, IStatus status) {
		return new ErrorDialog(parent, dialogTitle, message, status).open();
	}

	/**
	 * Zerlegt den Text der Ausnahme in je einen Status pro Zeile.
	 */
	static IStatus toMultiStatus(IStatus status) {
		// Statuses that are null, already multi or have no exception are passed through unchanged.
		if (status == null || status.isMultiStatus() || status.getException() == null) {
			return status;
		}
		final Throwable ex = status.getException();
		// Falls back to toString() when the exception has no message.
		final String text = ex.getMessage() != null ? ex.getMessage() : ex.toString();
		final MultiStatus multiStatus = new MultiStatus(status.getPlugin(), status.getCode(), status.getMessage(), null);
		// One child status per line, splitting on \n or \r\n. Tabs become four spaces, and each
		// line keeps the original severity.
		for (String line : text.split("\\r?\\n")) {
			multiStatus.add(new Status(status.getSeverity(), status.getPlugin(), line.replace("\t", "    ")));
		}
		return multiStatus;
	}
}
