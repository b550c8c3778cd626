/*
 * Generates the prognosis PDF and triggers its download. The enablement check builds a pension
 * from the Versorgungsprognose part, keeps it in a field and validates it; execute relies on that
 * field having been filled first. Execute formats the pension into XSL-FO through FopBerechnung
 * and converts it with FopService. It then stores the bytes in the UI session and opens
 * PdfDownloadServiceHandler's URL through the client's UrlLauncher, so the browser fetches the
 * file. A message dialog then reports success, and any error is reported in a dialog.
 */
package de.callaria.support.pr.rap.e4.handlers;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.gui.VersorgungsprognosePart;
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
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.UrlLauncher;
import org.eclipse.swt.widgets.Shell;

public class PdfHandler {

	private static final Logger LOG 					= Logger.getLogger( PdfHandler.class );

	public static final String ID 						= "de.callaria.support.pr.pdf.handlers.PdfHandler";

	/**
	 * Must equal the attribute name that PdfDownloadServiceHandler reads.
	 */
	public static final String PDF_SESSION_ID 					= "pdfVersorgungsprognose";
	/**
	 * Same file name that PdfDownloadServiceHandler uses in its Content-Disposition header.
	 */
	public static final String DOWNLOAD_PDF_FILENAME 					= "versorgungsprognose.pdf";

	@Inject EPartService partService;
	@Inject EModelService modelService;
	@Inject MApplication app;

	/**
	 * Created once in the constructor and reused for every execution of this handler instance.
	 */
	private FopService fopService;
	/**
	 * Holds the pension last built by isValidInput. It is assigned before validation, so it
	 * reflects the latest build whatever the validation result.
	 */
	private IPension pension;

	public PdfHandler  () {
		super();
		this.fopService = new FopService();
	}

	@Execute
	public void execute( final Shell shell, final MWindow window ) {

		try {

			// Null when isValidInput never reached buildPension, for example because the birth
			// date was empty or building threw.
			if ( this.pension == null ) {
				// no valid input was built in @CanExecute
				return;
			}

			LOG.info( "Preparing FOP Processing..." );

			// build FOP fopStylesheet
			FopBerechnung versorgungPrognoseFormatter 		= new FopBerechnung();
			versorgungPrognoseFormatter.setPension( this.pension );
			// The calculation values must be initialized before the stylesheet is created from
			// them.
			versorgungPrognoseFormatter.initCalculationValues();
			FopStylesheet fopStylesheet 					= versorgungPrognoseFormatter.createFopStylesheet();

			InputStream fo 									= fopStylesheet.toInputStream();
			LOG.debug( "Generated XSL-FO" );
			// At debug level the full generated XSL-FO text is logged.
			LOG.debug( fopStylesheet.getBuilder().toString() );

			ByteArrayOutputStream outStream 					= new ByteArrayOutputStream();

			// generate PDF contents
			byte[] pdf 					= this.fopService.convertFO2PDF( fo, outStream );

			// Ten bytes or fewer count as failed output: an empty array only logs an error, and no
			// download starts.
			if ( pdf.length > 10 ) {
				// set byte array in UI-Session
				RWT.getUISession().setAttribute( PDF_SESSION_ID, pdf );

				// trigger download
				downloadPdfFile( shell );
				MessageDialog.openInformation( shell, "Versorgungsauskunft speichern", "Das PDF-Dokument 'versorgungsprognose.pdf' wurde im lokalen Download-Ordner gespeichert." );

				LOG.info( "Success FOP-Processing!" );
			} else {
				LOG.error( "Error in FOP-Processing" );
			}
		} catch ( Exception e ) {
			LOG.error( e.getMessage(), e );
			// The exception message is shown to the user after a line break.
			MessageDialog.openError( shell, "Versorgungsauskunft speichern", "Das PDF-Dokument konnte nicht erzeugt werden:\n" + e.getMessage() );
		}

	}

	/**
	 * Check if required values are entered correctly
	 *
	 * @return
	 */
	@CanExecute
	public boolean isValidInput() {
		boolean result 						= false;
		MPart part 							= this.partService.findPart( "de.callaria.support.pr.gui.VersorgungsprognosePart" );
		if ( part.getObject() instanceof VersorgungsprognosePart ) {
			VersorgungsprognosePart vaPart 		= (VersorgungsprognosePart) part.getObject();

			try {
				// check if there is a BirthDate value
				if( vaPart.getGrunddaten().getTfBirthDate().getText().isEmpty() == false ) {
					this.pension 						= vaPart.buildPension();
					ValidationResult validationResult 	= this.pension.validate();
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

	/**
	 * The UrlLauncher client service makes the browser open the URL, which starts the download
	 * request.
	 */
	public void downloadPdfFile( final Shell shell ) {
		String downloadUrl 					= createDownloadUrl();
		LOG.info( "PDF Download-URL: " + downloadUrl );
		UrlLauncher launcher 				= RWT.getClient().getService( UrlLauncher.class );
		launcher.openURL( downloadUrl );
	}

	private String createDownloadUrl() {
		StringBuilder url 					= new StringBuilder();
		// The URL routes the request to the handler registered under this ID in BasicApplication.
		url.append( RWT.getServiceManager().getServiceHandlerUrl( PdfDownloadServiceHandler.PDF_DOWNLOAD_SERVICDE_ID ) );
		return url.toString();
	}

}
