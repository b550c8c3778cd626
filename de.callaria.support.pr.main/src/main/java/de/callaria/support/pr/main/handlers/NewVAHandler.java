/*
 * Starts a fresh Versorgungsprognose. It switches to the matching perspective when another one is
 * active, empties the input part, selects its first tab, brings the part to the front and hides
 * the calculation result part. The active perspective is compared by its label, while the switch
 * uses the perspective id.
 */
package de.callaria.support.pr.main.handlers;

import de.callaria.support.pr.gui.VersorgungsprognosePart;
import de.callaria.support.pr.main.perspective.PerspectiveControl;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Handler for 'New Versorgungsprognose' button.
 */
public class NewVAHandler {

	public static final String ID = "de.callaria.support.pr.main.handlers.NewVAHandler";

	@Inject
	EPartService partService;

	@Inject
	EModelService modelService;

	public NewVAHandler() {
		super();
	}

	@Execute
	public void execute(MWindow window) {
		// switch perspective to "Versorgungsprognose"
		MPerspective p = modelService.getActivePerspective(window);
		String activePerspective = p.getLabel();
		// The label comparison ignores case, so an active label "versorgungsprognose" counts as a
		// match and skips the switch.
		if (!"Versorgungsprognose".equalsIgnoreCase(activePerspective)) {
			partService.switchPerspective("de.callaria.support.pr.main.perspective.versorgungsauskunft");
			PerspectiveControl.setSelection("Versorgungsprognose");
		}
		// Parts are matched by element id. The result part is hidden whenever the id matches, even
		// if the part object is not a VersorgungsprognosePart.
		for (MPart part : partService.getParts()) {
			if (part.getElementId()
					.equals("de.callaria.support.pr.gui.VersorgungsauskunftPart")) {
				if (part.getObject() instanceof VersorgungsprognosePart) {
					VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
					vaPart.clear();
					// Index 0 selects the first tab of the cleared form.
					vaPart.getTabFolder().setSelection(0);
					partService.bringToTop(part);
				}
				MPart rgbPart = partService.findPart("de.callaria.support.pr.gui.RuhegehaltBerechnungPart");
				rgbPart.setVisible(false);
			}
		}
	}

}
