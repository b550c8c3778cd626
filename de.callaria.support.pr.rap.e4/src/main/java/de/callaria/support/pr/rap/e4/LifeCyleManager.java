/*
 * Provides the E4 lifecycle hooks that run for each RAP UI session. After the context is created,
 * it sets up Log4J, copies the injected calculation services into the ServiceRegistry singleton
 * and hands the Eclipse context to EclipseContextHelper. This happens before any UI code looks
 * them up. When removals are processed, it applies a title-only style override to the main window
 * and centers it. Before the workbench saves, it executes the command
 * "de.callaria.support.pr.main.command.va.new" through the context's command and handler services.
 */
package de.callaria.support.pr.rap.e4;

import de.callaria.support.pr.api.logging.LogInitializer;
import de.callaria.support.pr.api.service.IKindererziehungszeitenService;
import de.callaria.support.pr.api.service.IMindestversorgungService;
import de.callaria.support.pr.api.service.IRuhegehaltsabschlagService;
import de.callaria.support.pr.api.service.IRuhegehaltsberechnungAktuellesRechtService;
import de.callaria.support.pr.api.service.IRuhegehaltsberechnungAltesRechtService;
import de.callaria.support.pr.api.service.IRuhegehaltsfaehigeZeitenService;
import de.callaria.support.pr.api.service.IValidationService;
import de.callaria.support.pr.api.service.ServiceRegistry;
import de.callaria.support.pr.gui.util.EclipseContextHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessRemovals;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class LifeCyleManager {

	private static final Logger LOG 		= Logger.getLogger( LifeCyleManager.class );

	@Inject private IValidationService validationService;

	@Inject private IKindererziehungszeitenService kezService;

	@Inject private IMindestversorgungService mindestVersorgungService;

	@Inject private IRuhegehaltsabschlagService rgAbschlagService;

	@Inject private IRuhegehaltsberechnungAktuellesRechtService rgBerechnungAktuellesRechtService;

	@Inject private IRuhegehaltsberechnungAltesRechtService rgBerechnungAltesRechtService;

	@Inject private IRuhegehaltsfaehigeZeitenService rgfZeitenService;

	/**
	 * Optional because no window may be in the context at injection time; modifyTrimBar falls back
	 * to the application's first child window and stores it here.
	 */
	@Inject @Optional private MWindow window;

	/**
	 * Session context used by preSave to obtain the command and handler services, and published
	 * through EclipseContextHelper for other code.
	 */
	@Inject private IEclipseContext eclipseContext;

	@PostContextCreate
	void postContextCreate( final IApplicationContext appContext, final Display display ) {

		// Initialize Log4J
		initializeLogging();

		// get Session-ID
		String sessionId 					= RWT.getUISession().getId();

		// The UI session ID ties log lines to one browser session.
		LOG.info( "enter postContextCreate() - Session-ID: " + sessionId );

		// Must run during context creation so that code looking services up by name in the
		// registry finds them before any part is built.
		this.initializeServiceRegistry();
	}

	@ProcessAdditions
	void processAdditions( final IApplicationContext appContext, final Display display ) {
		LOG.info( "enter processAdditions()" );

	}

	@ProcessRemovals
	void processRemovals( final MApplication application, final Display display, final EPartService partService ) {
		LOG.info( "enter processRemovals()" );

		// modify Trimbar of the windows
		this.modifyTrimBar( application );

		// try center main window in browser's visible portion
		Rectangle bounds                = display.getBounds();
		// modifyTrimBar has just ensured that window is non-null. Only the width is checked: with
		// a display at x=0 that is 1600 by 900 and a window of 1000 by 700, x = 0 + (1600-1000)/2
		// = 300 and y = 0 + (900-700)/2 = 100.
		if ( bounds.width > this.window.getWidth() ) {
			int x                           = bounds.x + ( bounds.width - this.window.getWidth() ) / 2;
			int y                           = bounds.y + ( bounds.height - this.window.getHeight() ) / 2;
			this.window.setX( x );
			this.window.setY( y );
		}
	}

	@PreSave
	void preSave( final IApplicationContext appContext, final Display display ) {

		// get Session-ID
		String sessionId 					= RWT.getUISession().getId();

		LOG.info( "enter preSave() - Session-ID: " + sessionId );

		// Any exception from the lookup or the execution is caught and only its message logged, so
		// the save continues and "exit preSave()" is still logged.
		try {
			// call command
			EHandlerService handlerService 		= this.eclipseContext.get( EHandlerService.class );
			ECommandService commandService 		= this.eclipseContext.get( ECommandService.class );
			Command command 			= commandService.getCommand( "de.callaria.support.pr.main.command.va.new" );

			// The command is run with no parameters.
			ParameterizedCommand pcmd 			= new ParameterizedCommand( command, null );
			handlerService.executeHandler( pcmd );

		} catch ( Exception e ) {
			LOG.error( e.getMessage() );
		}

		LOG.info( "exit preSave()" );
	}

	/**
	 * Initialize Log4J if property file "log4j.properties" exists in the classpath otherwise use BasicConfigurator
	 */
	private void initializeLogging() {
		// Try-with-resources closes the stream. The stream is null when no log4j.properties is on
		// the classpath, which selects the no-argument initialization.
		try ( InputStream log4jConfigFile 		= LifeCyleManager.class.getResourceAsStream( "/log4j.properties" ) ) {
			if ( log4jConfigFile != null ) {
				Properties log4jConfig 				= new Properties();
				log4jConfig.load( log4jConfigFile );
				LogInitializer.initializeLogging( log4jConfig );
				LOG.info( "Initialize Log4J with PropertyConfigurator" );
			} else {
				LogInitializer.initializeLogging();
				LOG.info( "Initialize Log4J with BasicConfigurator" );
			}
			// Logs the working directory's canonical path; resolving it can throw IOException,
			// which is caught below with the load errors.
			LOG.info( "Application root directory is : " + new File( "." ).getCanonicalPath() );
		} catch ( IOException e ) {
			LOG.error( e.getMessage(), e );
		}
	}

	/**
	 * Services are registered under the simple interface names as plain strings, so any lookup
	 * must use exactly these keys.
	 */
	private void initializeServiceRegistry() {
		// create Service Registry and register Services
		ServiceRegistry serviceRegistry 	= ServiceRegistry.getInstance();
		serviceRegistry.setService( "IValidationService", this.validationService );
		serviceRegistry.setService( "IKindererziehungszeitenService", this.kezService );
		serviceRegistry.setService( "IMindestversorgungService", this.mindestVersorgungService );
		serviceRegistry.setService( "IRuhegehaltsabschlagService", this.rgAbschlagService );
		serviceRegistry.setService( "IRuhegehaltsberechnungAktuellesRechtService", this.rgBerechnungAktuellesRechtService );
		serviceRegistry.setService( "IRuhegehaltsberechnungAltesRechtService", this.rgBerechnungAltesRechtService );
		serviceRegistry.setService( "IRuhegehaltsfaehigeZeitenService", this.rgfZeitenService );

		// register Eclipse-Context as Service
		EclipseContextHelper.setServiceContext( this.eclipseContext );
	}

	/**
	 * If no window was injected, the application's first child window is used, and it must exist
	 * or get(0) throws. The window's persisted state then gets "styleOverride" set to the decimal
	 * string of the SWT.TITLE style bit.
	 */
	public void modifyTrimBar( final MApplication app ) {
		if ( this.window == null ) {
			this.window = app.getChildren().get( 0 );
		}
		window.getPersistedState().put( "styleOverride", String.valueOf( SWT.TITLE ) );
	}

}
