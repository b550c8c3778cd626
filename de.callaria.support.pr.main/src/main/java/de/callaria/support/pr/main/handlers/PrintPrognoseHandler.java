/*
 * Command that prints the calculation result part through its printToPdf method. It is enabled
 * whenever the part registered as RuhegehaltBerechnungPart has a RuhegehaltBerechnungPart object,
 * with no check of that part's content.
 */
package de.callaria.support.pr.main.handlers;

import de.callaria.support.pr.gui.RuhegehaltBerechnungPart;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class PrintPrognoseHandler {

	@Inject
	EModelService modelService;

	@Inject
	EPartService partService;

	@Execute
	public void execute(final Shell shell) {
		MPart part = partService.findPart("de.callaria.support.pr.gui.RuhegehaltBerechnungPart");
		if (part.getObject() instanceof RuhegehaltBerechnungPart) {
			RuhegehaltBerechnungPart berechnungPart = (RuhegehaltBerechnungPart) part.getObject();
			// printToPdf receives the part's own getPart() value as its argument.
			berechnungPart.printToPdf(berechnungPart.getPart());
		}
	}

	@CanExecute
	public boolean isValidInput() {
		boolean result = false;
		MPart part = partService.findPart("de.callaria.support.pr.gui.RuhegehaltBerechnungPart");
		if (part.getObject() instanceof RuhegehaltBerechnungPart) {
			result = true;
		}
		return result;
	}

}
