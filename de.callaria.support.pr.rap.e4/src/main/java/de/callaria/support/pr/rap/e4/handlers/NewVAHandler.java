/*
 * Starts a new prognosis. If the active perspective's label is not "Versorgungsprognose" (ignoring
 * case), it switches to that perspective and updates PerspectiveControl to match. Then each part
 * with the Versorgungsprognose element ID is cleared, set to its first tab and brought to the top,
 * and the RuhegehaltBerechnung part is hidden.
 */
package de.callaria.support.pr.rap.e4.handlers;

import de.callaria.support.pr.gui.VersorgungsprognosePart;
import de.callaria.support.pr.rap.e4.perspective.PerspectiveControl;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class NewVAHandler {

	private static final Logger LOG 					= Logger.getLogger( NewVAHandler.class );

	public static final String ID 						= "de.callaria.support.pr.main.handlers.NewVAHandler";

	@Inject EPartService partService;

	@Inject EModelService modelService;

	@Inject MApplication app;

	@Execute
	public void execute( final MWindow window ) {

		LOG.info( "Enter method 'execute()'." );

		MPerspective p 						= this.modelService.getActivePerspective( window );
		String activePerspective 					= p.getLabel();

		// The perspective is found by element ID in the application model, while the check above
		// compares the label.
		if ( "Versorgungsprognose".equalsIgnoreCase( activePerspective ) == false ) {
			MPerspective perspective = (MPerspective) this.modelService.find( "de.callaria.support.pr.main.perspective.versorgungsprognose", this.app );

			this.partService.switchPerspective( perspective );
			PerspectiveControl.setSelection( "Versorgungsprognose" );
		}

		// Parts are matched by element ID. The clear step still requires the part's object to
		// exist, but the result part is hidden either way.
		for ( MPart part : this.partService.getParts() ) {
			if ( part.getElementId().equals( "de.callaria.support.pr.gui.VersorgungsprognosePart" ) ) {

				if ( part.getObject() instanceof VersorgungsprognosePart ) {
					VersorgungsprognosePart  vaPart 	= (VersorgungsprognosePart) part.getObject();
					vaPart.clear();
					vaPart.getTabFolder().setSelection( 0 );
					this.partService.bringToTop( part );
				}

				MPart rgbPart = this.partService.findPart( "de.callaria.support.pr.gui.RuhegehaltBerechnungPart" );
				rgbPart.setVisible( false );
			}
		}

		LOG.info( "Exit method 'execute()'." );
	}

}
