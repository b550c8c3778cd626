/*
 * Loads a saved prognosis from a JSON file into the Versorgungsprognose part. It switches to the
 * Versorgungsprognose perspective first, as NewVAHandler does. It then clears each matching part,
 * asks FileImportHandler for the file's text through the shell, deserializes it into an IPension
 * and hands it to the part. Any failure in this sequence is logged and shown in an ErrorDialog
 * that carries the full stack trace.
 */
package de.callaria.support.pr.rap.e4.handlers;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.domain.json.JsonDeserializer;
import de.callaria.support.pr.gui.ErrorDialog;
import de.callaria.support.pr.gui.VersorgungsprognosePart;
import de.callaria.support.pr.gui.util.FileImportHandler;
import de.callaria.support.pr.rap.e4.perspective.PerspectiveControl;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class OpenVAHandler {

	private static final Logger LOG = Logger.getLogger( OpenVAHandler.class );

	public static final String ID = "de.callaria.support.pr.main.handlers.OpenVAHandler";

	@Inject EPartService	partService;

	@Inject EModelService modelService;

	@Inject MApplication app;

	@Execute
	public void execute( final Shell shell, final MWindow window ) {

		LOG.info( "Enter method 'execute()'." );

		MPerspective p = this.modelService.getActivePerspective( window );
		String activePerspective = p.getLabel();

		if ( "Versorgungsprognose".equalsIgnoreCase( activePerspective ) == false ) {
			MPerspective perspective = (MPerspective) this.modelService.find( "de.callaria.support.pr.main.perspective.versorgungsprognose", this.app );
			this.partService.switchPerspective( perspective );
			PerspectiveControl.setSelection( "Versorgungsprognose" );
		}

		for ( MPart part : this.partService.getParts() ) {
			if ( part.getElementId().equals( "de.callaria.support.pr.gui.VersorgungsprognosePart" ) ) {
				if ( part.getObject() instanceof VersorgungsprognosePart ) {
					VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
					try {
						// The form is cleared before the import, so it stays empty if no JSON text
						// comes back or if deserialization fails.
						vaPart.clear();
						// delegate the import to the ImportHandler
						String jsonString = new FileImportHandler().importFromJsonFile( shell );
						if ( jsonString != null ) {
							IPension pension = JsonDeserializer.deserializeFromJson( jsonString );
							vaPart.setData( pension );
						}
					} catch ( Exception ex ) {
						LOG.error( ex.getMessage(), ex );

						// The stack trace is captured as text and wrapped in a new Exception so
						// the dialog's status detail shows the whole trace.
						StringWriter sw = new StringWriter();
						ex.printStackTrace( new PrintWriter( sw ) );
						Status status = new Status( IStatus.ERROR, "JsonDeserializer", ex.getLocalizedMessage(), new Exception( sw.toString() ) );
						// The dialog is parented to the display's current active shell, not to the
						// injected shell.
						ErrorDialog.openError( Display.getCurrent().getActiveShell(), "Exception occured when reading json file!", ex.getMessage(), status );
					}
				}
			}
		}

		LOG.info( "Exit method 'execute()'." );
	}

}
