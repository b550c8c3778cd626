/*
 * Saves bytes to a file the user picks. Both public methods only choose the default name and
 * filter and encode the content, then delegate to export, which opens a save dialog and writes the
 * file. The result is the chosen path, or null if the dialog was cancelled or writing failed; a
 * failure is logged and shown to the user.
 */
package de.callaria.support.pr.gui.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Speichert Versorgungsprognose (JSON) und Berechnung (PDF) in eine gewählte
 * Datei.
 */
public class FileExportHandler {

	private static final Logger LOG = Logger.getLogger(FileExportHandler.class);

	public static final String JSON_FILENAME = "versorgungsprognose.json";

	public static final String PDF_FILENAME = "versorgungsprognose.pdf";

	/**
	 * Speichert den JSON-Text.
	 *
	 * @return der Pfad der Datei oder null
	 */
	public String exportToJsonFile(Shell shell, String json) {
		// The JSON text is written as UTF-8 bytes.
		return export(shell, JSON_FILENAME, "*.json", json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Speichert das PDF-Dokument.
	 *
	 * @return der Pfad der Datei oder null
	 */
	public String exportToPdfFile(Shell shell, byte[] pdf) {
		return export(shell, PDF_FILENAME, "*.pdf", pdf);
	}

	private String export(Shell shell, String defaultName, String extension, byte[] content) {
		final FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText("Speichern unter");
		// The list first offers the type's own pattern, then all files.
		dialog.setFilterExtensions(new String[] {extension, "*.*"});
		if (!"rap".equals(SWT.getPlatform())) {
			// RAP kennt diese Methoden nicht
			dialog.setFileName(defaultName);
			// With overwrite on, the dialog asks for confirmation when an existing file is chosen.
			dialog.setOverwrite(true);
		}
		final String fileName = dialog.open();
		// Cancelling the dialog returns null, and nothing is written.
		if (fileName == null) {
			return null;
		}
		try {
			// Without options, Files.write creates the file or truncates an existing one before
			// writing.
			Files.write(Paths.get(fileName), content);
			LOG.info(content.length + " Bytes gespeichert in " + fileName);
			return fileName;
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			MessageDialog.openError(shell, "Fehler beim Speichern", "Die Datei " + fileName
					+ " konnte nicht geschrieben werden:\n" + e.getMessage());
			return null;
		}
	}
}
