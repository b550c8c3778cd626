/*
 * Saves the current Versorgungsprognose input as a JSON file. execute validates the part's input
 * again, builds an IPension, serializes it with JsonSerializer and passes the text to the file
 * export. The command is enabled only while the birth date is filled in and the built pension
 * passes validation; any exception during that check disables it.
 */
package de.callaria.support.pr.main.handlers;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.domain.json.JsonSerializer;
import de.callaria.support.pr.gui.VersorgungsprognosePart;
import de.callaria.support.pr.gui.util.FileExportHandler;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

/**
 * Command handler for saving a Versorgungsprognose or
 * Versorgungsauskunft. Supported formats are: JSON.
 */
public class SaveVAHandler {

	@Inject
	EModelService modelService;

	@Inject
	EPartService partService;

	@Execute
	public void execute(final Shell shell) {
		MPart part = partService.findPart("de.callaria.support.pr.gui.VersorgungsauskunftPart");
		if (part.getObject() instanceof VersorgungsprognosePart) {
			VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
			// Input is checked again at execution time. An invalid result returns before a pension
			// is built or a file dialog opens.
			boolean valid = vaPart.validateInput(false);
			if (!valid) {
				return;
			}
			// The pension is rebuilt here rather than taken from isValidInput, so the saved data
			// matches the form at the moment of saving.
			IPension pension = vaPart.buildPension();
			String jsonString = JsonSerializer.serializeToJson(pension);
			new FileExportHandler().exportToJsonFile(shell, jsonString);
		}
	}

	@CanExecute
	public boolean isValidInput() {
		boolean result = false;
		MPart part = partService.findPart("de.callaria.support.pr.gui.VersorgungsauskunftPart");
		if (part.getObject() instanceof VersorgungsprognosePart) {
			VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
			try {
				// An empty birth-date text disables saving before any pension is built.
				if (vaPart.getGrunddaten().getTfBirthDate().getText().isEmpty()) { return false; }
				IPension pension = vaPart.buildPension();
				ValidationResult validationResult = pension.validate();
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
