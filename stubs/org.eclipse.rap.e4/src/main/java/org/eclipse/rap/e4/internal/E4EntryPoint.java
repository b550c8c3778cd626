/*
 * Stand-in for RAP e4 (org.eclipse.rap.e4), which no served registry has:
 * the entry point of one UI session. Loads the e4xmi with the e4 model, builds the context
 * hierarchy below the OSGi service context, runs the lifecycle hooks, defines the commands,
 * activates the handlers, renders the window with RWT and runs the event loop.
 * It is the session's IWorkbench: close() runs @PreSave and closes the window.
 */
package org.eclipse.rap.e4.internal;

import jakarta.annotation.PreDestroy;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.Category;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.internal.workbench.E4XMIResourceFactory;
import org.eclipse.e4.ui.internal.workbench.ModelServiceImpl;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.commands.MHandlerContainer;
import org.eclipse.e4.ui.model.application.impl.ApplicationPackageImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessRemovals;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.rap.e4.E4ApplicationConfig;
import org.eclipse.rap.rwt.application.EntryPoint;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class E4EntryPoint implements EntryPoint, IWorkbench {

	private static final Logger LOG = Logger.getLogger( E4EntryPoint.class );

	private final E4ApplicationConfig config;
	private IEclipseContext appContext;
	private MApplication application;
	private Object lifecycle;

	public E4EntryPoint( E4ApplicationConfig config ) {
		this.config = config;
	}

	@Override
	public int createUI() {
		Display display = new Display();
		Bundle bundle = FrameworkUtil.getBundle( E4EntryPoint.class );
		appContext = EclipseContextFactory.getServiceContext( bundle.getBundleContext() ).createChild( "RAP e4 application" );
		ModelServiceImpl modelService = null;
		try {
			appContext.set( Display.class, display );
			appContext.set( IApplicationContext.class, new ApplicationContext() );
			appContext.set( IWorkbench.class, this );
			if ( config.getLifecycleURI() != null ) {
				lifecycle = create( config.getLifecycleURI(), appContext );
				ContextInjectionFactory.invoke( lifecycle, PostContextCreate.class, appContext, null );
			}
			// Only this e4xmi is loaded: model fragments and processors from other bundles are not
			// applied, unlike Eclipse's e4 workbench, which merges them into the model before
			// @ProcessAdditions runs.
			application = loadModel( config.getXmiURI() );
			application.setContext( appContext );
			appContext.set( MApplication.class, application );
			modelService = new ModelServiceImpl( appContext );
			appContext.set( EModelService.class, modelService );
			MWindow window = application.getSelectedElement() != null ? application.getSelectedElement() : application.getChildren().get( 0 );
			appContext.set( EPartService.class, new PartService( window, modelService ) );
			if ( lifecycle != null ) {
				ContextInjectionFactory.invoke( lifecycle, ProcessAdditions.class, appContext, null );
				ContextInjectionFactory.invoke( lifecycle, ProcessRemovals.class, appContext, null );
			}
			ECommandService commandService = appContext.get( ECommandService.class );
			Category category = commandService.defineCategory( "org.eclipse.rap.e4.category", "RAP e4", null );
			for ( MCommand command : application.getCommands() ) {
				// Each command gets this one category and null parameters, so an MCommand's own
				// category and parameters are ignored; Eclipse defines both from the model.
				commandService.defineCommand( command.getElementId(), command.getCommandName(), command.getDescription(), category, null );
			}
			// Model addons are never created and the model's binding tables are never read here;
			// Eclipse's workbench creates the addons and activates the key bindings.
			activateHandlers( application, appContext );
			Shell shell = new WindowRenderer( appContext ).render( window );
			shell.open();
			while ( !shell.isDisposed() ) {
				if ( !display.readAndDispatch() ) {
					display.sleep();
				}
			}
		} finally {
			if ( modelService != null ) {
				ContextInjectionFactory.invoke( modelService, PreDestroy.class, appContext, null );
			}
			appContext.dispose();
		}
		return 0;
	}

	/** IWorkbench: runs @PreSave of the lifecycle object, then closes the windows (and so ends the UI session) */
	@Override
	public boolean close() {
		if ( lifecycle != null ) {
			ContextInjectionFactory.invoke( lifecycle, PreSave.class, appContext, null );
		}
		for ( MWindow window : application.getChildren() ) {
			if ( window.getWidget() instanceof Shell ) {
				( (Shell) window.getWidget() ).dispose();
			}
		}
		return true;
	}

	@Override
	public MApplication getApplication() {
		return application;
	}

	@Override
	public String getId() {
		return application.getElementId();
	}

	@Override
	public boolean restart() {
		// Does nothing and reports false; Eclipse's workbench closes and starts again.
		return false;
	}

	static void activateHandlers( MHandlerContainer container, IEclipseContext context ) {
		EHandlerService handlerService = context.get( EHandlerService.class );
		for ( MHandler handler : container.getHandlers() ) {
			if ( handler.getObject() == null ) {
				handler.setObject( create( handler.getContributionURI(), context ) );
			}
			handlerService.activateHandler( handler.getCommand().getElementId(), handler.getObject() );
		}
	}

	/** creates the object of a bundleclass://BUNDLE/CLASS URI with dependency injection */
	static Object create( String uri, IEclipseContext context ) {
		String[] parts = uri.substring( "bundleclass://".length() ).split( "/", 2 );
		try {
			return ContextInjectionFactory.make( bundle( parts[ 0 ] ).loadClass( parts[ 1 ] ), context );
		} catch ( ClassNotFoundException e ) {
			throw new IllegalArgumentException( "Klasse nicht gefunden: " + uri, e );
		}
	}

	private static Bundle bundle( String symbolicName ) {
		for ( Bundle bundle : FrameworkUtil.getBundle( E4EntryPoint.class ).getBundleContext().getBundles() ) {
			if ( symbolicName.equals( bundle.getSymbolicName() ) ) {
				return bundle;
			}
		}
		throw new IllegalArgumentException( "Bundle nicht gefunden: " + symbolicName );
	}

	/** loads platform:/plugin/BUNDLE/PATH with the e4 model */
	private static MApplication loadModel( String uri ) {
		String[] parts = uri.substring( "platform:/plugin/".length() ).split( "/", 2 );
		URL url = bundle( parts[ 0 ] ).getEntry( parts[ 1 ] );
		if ( url == null ) {
			throw new IllegalArgumentException( "Anwendungsmodell nicht gefunden: " + uri );
		}
		ApplicationPackageImpl.eINSTANCE.getEClassifiers(); // registers the e4 model packages
		Resource resource = new E4XMIResourceFactory().createResource( URI.createURI( uri ) );
		new ResourceSetImpl().getResources().add( resource );
		try ( InputStream in = url.openStream() ) {
			resource.load( in, null );
		} catch ( Exception e ) {
			throw new IllegalStateException( "Anwendungsmodell nicht lesbar: " + uri, e );
		}
		LOG.info( "Anwendungsmodell geladen: " + uri );
		return (MApplication) resource.getContents().get( 0 );
	}

	/** the IApplicationContext of an application started by RWT: no arguments, no branding */
	private static class ApplicationContext implements IApplicationContext {

		@Override
		public Map<String, Object> getArguments() {
			return Collections.singletonMap( APPLICATION_ARGS, new String[ 0 ] );
		}

		/**
		 * Empty here; in Equinox this call brings down the splash screen, if one is shown.
		 */
		@Override
		public void applicationRunning() {
		}

		@Override
		public String getBrandingApplication() {
			return null;
		}

		@Override
		public String getBrandingName() {
			return null;
		}

		@Override
		public String getBrandingDescription() {
			return null;
		}

		@Override
		public String getBrandingId() {
			return null;
		}

		@Override
		public String getBrandingProperty( String key ) {
			return null;
		}

		@Override
		public Bundle getBrandingBundle() {
			return null;
		}

		@Override
		public void setResult( Object result, IApplication application ) {
		}
	}
}
