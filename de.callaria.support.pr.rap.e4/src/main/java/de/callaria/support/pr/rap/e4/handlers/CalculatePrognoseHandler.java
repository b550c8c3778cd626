/*
 * Command handler for calculating the prognosis on the Versorgungsprognose part. The enablement
 * check finds the part by element ID, requires a non-empty birth date, and then builds and
 * validates a pension from the form. Execute looks the part up again, validates the input and
 * starts the calculation.
 */
package de.callaria.support.pr.rap.e4.handlers;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.gui.VersorgungsprognosePart;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

/**
 * Execute calculation of the pension prognosis.
 *
 */
public class CalculatePrognoseHandler {

	private static final Logger LOG = Logger.getLogger( CalculatePrognoseHandler.class );

	@Inject EModelService modelService;

	@Inject EPartService partService;

	@Execute
	public void execute( final Shell shell ) {

		LOG.info( "Enter method 'execute()'." );

		// getObject is null until the part has been created, and the instanceof check then skips
		// the calculation.
		MPart part = this.partService.findPart( "de.callaria.support.pr.gui.VersorgungsprognosePart" );

		if ( part.getObject() instanceof VersorgungsprognosePart ) {
			VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
			// calculate
			vaPart.validateInput( false );
			vaPart.calculateRuhegehalt();
		}

		LOG.info( "Exit method 'execute()'." );
	}

	/**
	 * Check if required values are entered correctly
	 *
	 * @return
	 */
	@CanExecute
	public boolean isValidInput() {
		// The workbench calls this to enable or disable the command. With an empty birth date it
		// returns false without building a pension, and any exception from building or validating
		// is swallowed, which also yields false.
		boolean result 						= false;
		MPart part 							= this.partService.findPart( "de.callaria.support.pr.gui.VersorgungsprognosePart" );
		if ( part.getObject() instanceof VersorgungsprognosePart ) {
			VersorgungsprognosePart vaPart 		= (VersorgungsprognosePart) part.getObject();

			try {
				// check if there is a BirthDate value
				if( vaPart.getGrunddaten().getTfBirthDate().getText().isEmpty() == false ) {
					IPension pension 					= vaPart.buildPension();
					ValidationResult validationResult 	= pension.validate();
					if ( validationResult.isSuccess() ) {
						result = true;
					}
				}
			} catch ( Exception e ) {
				// do nothing. The default return value is false
			}

		}

		return result;
	}

}
