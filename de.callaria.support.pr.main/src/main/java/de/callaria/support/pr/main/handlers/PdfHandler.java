/*
 * Renders the current pension calculation into a PDF and lets the user save it. isValidInput
 * builds and validates the pension from the Versorgungsprognose part and keeps it in a field.
 * execute formats that stored pension into an XSL-FO stylesheet, converts it to PDF bytes with
 * FopService and hands the bytes to the file export. execute therefore works on the pension from
 * the most recent enablement check and returns without output if none has been built. Failures are
 * logged and reported in an error dialog.
 */
package de.callaria.support.pr.main.handlers;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.gui.VersorgungsprognosePart;
import de.callaria.support.pr.gui.util.FileExportHandler;
import de.callaria.support.pr.pdf.format.FopBerechnung;
import de.callaria.support.pr.pdf.service.FopService;
import de.callaria.support.pr.pdf.service.FopStylesheet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Command handler for creating a PDF of the pension calculation and saving it
 * to a file.
 */
public class PdfHandler {

	private static final Logger LOG = Logger.getLogger(PdfHandler.class);

	public static final String ID = "de.callaria.support.pr.pdf.handlers.PdfHandler";

	public static final String DOWNLOAD_PDF_FILENAME = "versorgungsprognose.pdf";

	@Inject
	EPartService partService;

	@Inject
	EModelService modelService;

	@Inject
	MApplication app;

	/**
	 * One FopService is created per handler instance and reused for every export.
	 */
	private FopService fopService = new FopService();

	/**
	 * Written only by isValidInput, and assigned before validation runs. It holds the last
	 * successfully built pension, even if that pension failed validation.
	 */
	private IPension pension;

	public PdfHandler() {
		// do nothing
	}

	@Execute
	public void execute(Shell shell, MWindow window) {
		try {
			// Null means isValidInput has not yet built a pension, so no PDF is produced.
			if (pension == null) {
				return;
			}

			// Formatting
			LOG.info("Preparing FOP Processing...");
			final FopBerechnung versorgungPrognoseFormatter = new FopBerechnung();
			versorgungPrognoseFormatter.setPension(pension);
			// The formatter receives the pension first and computes its values before the
			// stylesheet is created from them.
			versorgungPrognoseFormatter.initCalculationValues();
			final FopStylesheet fopStylesheet = versorgungPrognoseFormatter
					.createFopStylesheet();
			final InputStream fo = fopStylesheet.toInputStream();
			LOG.debug("Generated XSL-FO");
			LOG.debug(fopStylesheet.getBuilder().toString());

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] pdf = fopService.convertFO2PDF(fo, outStream);

			// Output of 10 bytes or fewer is treated as a failed conversion: it is logged and no
			// save dialog appears.
			if (pdf.length > 10) {
				LOG.info("Success FOP-Processing!");
				new FileExportHandler().exportToPdfFile(shell, pdf);
			} else {
				LOG.error("Error in FOP-Processing");
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			// Any exception from formatting, conversion or export shows its message in a German
			// error dialog on the injected shell.
			MessageDialog.openError(shell, "PDF erstellen", "Das PDF-Dokument konnte nicht erzeugt werden:\n" + e.getMessage());
		}
	}

	@CanExecute
	public boolean isValidInput() {
		boolean result = false;
		MPart part = partService.findPart("de.callaria.support.pr.gui.VersorgungsauskunftPart");
		if (part.getObject() instanceof VersorgungsprognosePart) {
			VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
			try {
				if (vaPart.getGrunddaten().getTfBirthDate().getText().isEmpty()) { return false; }
				// This assignment shares the built pension with execute. If buildPension throws,
				// the previous value stays in place.
				pension = vaPart.buildPension();
				final ValidationResult validationResult = pension.validate();
				if (validationResult.isSuccess()) {
					result = true;
				}
			} catch (Exception e) {
				// something badly went wrong here; assume not valid
				result = false;
			}
		}
		return result;
	}

}
