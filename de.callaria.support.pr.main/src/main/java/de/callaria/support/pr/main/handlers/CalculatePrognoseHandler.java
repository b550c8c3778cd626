/*
 * Command handler that runs the pension calculation in the Versorgungsprognose part. It is enabled
 * only while that part's input builds a pension that passes validation. Both methods look up the
 * part by the id VersorgungsauskunftPart and do nothing when its object is not a
 * VersorgungsprognosePart.
 */
package de.callaria.support.pr.main.handlers;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.gui.VersorgungsprognosePart;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

/**
 * Calculate Handler that triggers pension calculation.<p>
 * Calls method "calculateRuhegehalt()" in view.
 */
public class CalculatePrognoseHandler {

	@Inject
	EModelService modelService;

	@Inject
	EPartService partService;

	@Execute
	public void execute(final Shell shell) {
		MPart part = partService.findPart("de.callaria.support.pr.gui.VersorgungsauskunftPart");
		// instanceof is false for a null object, so a part whose object is not yet created leads
		// to no action.
		if (part.getObject() instanceof VersorgungsprognosePart) {
			VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
			// The part's input is validated before the calculation is started.
			vaPart.validateInput(false);
			vaPart.calculateRuhegehalt();
		}
	}

	@CanExecute
	public boolean isValidInput() {
		boolean result = false;
		MPart part = partService.findPart("de.callaria.support.pr.gui.VersorgungsauskunftPart");
		if (part.getObject() instanceof VersorgungsprognosePart) {
			VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
			try {
				// An empty birth-date field disables the command before buildPension is attempted.
				// Any exception while building or validating also yields false.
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
