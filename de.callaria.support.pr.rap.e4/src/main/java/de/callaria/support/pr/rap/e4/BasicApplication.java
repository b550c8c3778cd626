/*
 * Sets up the RAP web application that hosts the E4 workbench. It sets the browser page title,
 * page overflow and a custom theme, and registers the JSON and PDF download service handlers under
 * their IDs. It then adds one entry point, whose path comes from a system property, built from the
 * Application.e4xmi model with LifeCyleManager as its lifecycle class. Finally it switches the
 * application to SWT compatibility mode.
 */
package de.callaria.support.pr.rap.e4;

import de.callaria.support.pr.rap.e4.handlers.JsonDownloadServiceHandler;
import de.callaria.support.pr.rap.e4.handlers.PdfDownloadServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.rap.e4.E4ApplicationConfig;
import org.eclipse.rap.e4.E4EntryPointFactory;
import org.eclipse.rap.rwt.application.Application;
import org.eclipse.rap.rwt.application.ApplicationConfiguration;
import org.eclipse.rap.rwt.service.ServiceHandler;

public class BasicApplication implements ApplicationConfiguration {

	public static final String ENTRY_POINT_PARAM = "entrypoint";
	public static final String DEFAULT_ENTRY_POINT_PARAM = "versorgungsprognose";

	public void configure( Application application ) {

		Map<String, String> properties 						= new HashMap<>();

		properties.put( "org.eclipse.rap.rwt.webclient.pageTitle", "Prot-In Support e.V.  -  Versorgungsprognose-Rechner" );
		properties.put( "org.eclipse.rap.rwt.webclient.pageOverflow", "scroll" );

		// Define a custom theme
		properties.put( "org.eclipse.rap.rwt.webclient.themeId", "theme.callaria.support" );
		// The theme ID here must match the themeId property above, or the stylesheet is never
		// applied.
		application.addStyleSheet( "theme.callaria.support", "theme/callaria/callaria.css" );

		ServiceHandler jsonServiceHandler 					= new JsonDownloadServiceHandler();
		// PdfHandler builds its download URL from the ID registered here, so these IDs and the
		// handler constants must stay in step.
		application.addServiceHandler( JsonDownloadServiceHandler.JSON_DOWNLOAD_SERVICDE_ID, jsonServiceHandler );

		ServiceHandler pdfServiceHandler 					= new PdfDownloadServiceHandler();
		application.addServiceHandler( PdfDownloadServiceHandler.PDF_DOWNLOAD_SERVICDE_ID, pdfServiceHandler );

		String entryPoint = this.getEntyPoint();

		application.addEntryPoint( entryPoint, new E4EntryPointFactory( E4ApplicationConfig.create( "platform:/plugin/de.callaria.support.pr.rap.e4/Application.e4xmi", "bundleclass://de.callaria.support.pr.rap.e4/de.callaria.support.pr.rap.e4.LifeCyleManager" ) ), properties );

		// SWT compatibility mode lets blocking dialogs, such as the MessageDialog calls in
		// PdfHandler, wait for the user before code continues.
		application.setOperationMode( Application.OperationMode.SWT_COMPATIBILITY );
	}

	/**
	 * Builds the entry point path from the system property "entrypoint", falling back to the
	 * default: -Dentrypoint=test gives "/test", and no property gives "/versorgungsprognose".
	 */
	private String getEntyPoint() {
		String entryPoint;

		// search for system property
		String param = System.getProperty( ENTRY_POINT_PARAM );

		if( param != null ) {
			entryPoint = "/" + param;
		} else {
			entryPoint = "/" + DEFAULT_ENTRY_POINT_PARAM;
		}

		return entryPoint;

	}

}
