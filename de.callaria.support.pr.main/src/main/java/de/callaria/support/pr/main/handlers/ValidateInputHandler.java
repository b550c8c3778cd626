/*
 * Runs input validation on the Versorgungsprognose part on demand, calling validateInput with
 * true, whereas the calculate and save handlers pass false. Nothing happens when the part's object
 * is not a VersorgungsprognosePart.
 */
package de.callaria.support.pr.main.handlers;

import de.callaria.support.pr.gui.VersorgungsprognosePart;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for validation of input data
 */
public class ValidateInputHandler {

	@Inject
	EModelService modelService;

	@Inject
	EPartService partService;

	@Execute
	public void execute(final Shell shell) {
		MPart part = partService.findPart("de.callaria.support.pr.gui.VersorgungsauskunftPart");
		if (part.getObject() instanceof VersorgungsprognosePart) {
			VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
			vaPart.validateInput(true);
		}
	}

}
