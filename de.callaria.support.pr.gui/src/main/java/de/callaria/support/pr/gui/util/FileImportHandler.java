package de.callaria.support.pr.gui.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Liest eine gespeicherte Versorgungsprognose aus einer JSON-Datei.
 */
public class FileImportHandler {

	private static final Logger LOG = Logger.getLogger(FileImportHandler.class);

	/**
	 * Lässt eine JSON-Datei wählen und liefert ihren Inhalt.
	 *
	 * @param shell die Shell des Dialogs
	 * @return der Text der Datei oder null, wenn keine gewählt wurde
	 * @throws IOException wenn die Datei nicht lesbar ist
	 */
	public String importFromJsonFile(Shell shell) throws IOException {
		final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText("Versorgungsprognose öffnen");
		dialog.setFilterExtensions(new String[] {"*.json", "*.*"});
		final String fileName = dialog.open();
		// Cancel returns null; read errors propagate as IOException.
		if (fileName == null) {
			return null;
		}
		LOG.info("Lese " + fileName);
		// Reads the whole file at once; bytes that are not valid UTF-8 become replacement
		// characters.
		return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
	}
}
