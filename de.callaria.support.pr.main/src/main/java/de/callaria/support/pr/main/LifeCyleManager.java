/*
 * Hooks into the E4 workbench lifecycle to prepare the application before its model is built. At
 * context creation it first sets up log4j, then copies the seven injected calculation services
 * into the process-wide ServiceRegistry, then shows a splash screen and subscribes to the
 * activation event to close it. The injected fields must already be filled when postContextCreate
 * runs, because the registry receives whatever they hold at that moment. The other lifecycle
 * callbacks only write a log entry.
 */
package de.callaria.support.pr.main;

import de.callaria.support.pr.api.logging.LogInitializer;
import de.callaria.support.pr.api.service.IKindererziehungszeitenService;
import de.callaria.support.pr.api.service.IMindestversorgungService;
import de.callaria.support.pr.api.service.IRuhegehaltsabschlagService;
import de.callaria.support.pr.api.service.IRuhegehaltsberechnungAktuellesRechtService;
import de.callaria.support.pr.api.service.IRuhegehaltsberechnungAltesRechtService;
import de.callaria.support.pr.api.service.IRuhegehaltsfaehigeZeitenService;
import de.callaria.support.pr.api.service.IValidationService;
import de.callaria.support.pr.api.service.ServiceRegistry;
import de.callaria.support.pr.main.splash.ISplashService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessRemovals;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Lifecycle Manager
 */
public class LifeCyleManager {

	private static final Logger LOG = Logger.getLogger(LifeCyleManager.class);

	@Inject
	private IValidationService validationService;

	@Inject
	private IKindererziehungszeitenService kezService;

	@Inject
	private IMindestversorgungService mindestVersorgungService;

	@Inject
	private IRuhegehaltsabschlagService rgAbschlagService;

	@Inject
	private IRuhegehaltsberechnungAktuellesRechtService rgBerechnungAktuellesRechtService;

	@Inject
	private IRuhegehaltsberechnungAltesRechtService rgBerechnungAltesRechtService;

	@Inject
	private IRuhegehaltsfaehigeZeitenService rgfZeitenService;

	/**
	 * Post Context Create
	 * @param splashService the splashService
	 * @param eventBroker the eventBroker
	 */
	@PostContextCreate
	void postContextCreate(final ISplashService splashService, final IEventBroker eventBroker) {

		// Logging is configured before anything else so that the info line below, and any errors
		// from later steps, go through the configured log4j setup.
		initializeLogging();
		LOG.info("enter postContextCreate()");

		// Registration happens before the splash opens, so the services are in the registry while
		// the workbench model is still being created.
		initializeServiceRegistry();

		splashService.setSplashPluginId("de.callaria.support.pr.main");
		splashService.setSplashImagePath("/splash.png");
		splashService.open();

		// wait for activation of the application
		// and then close splash after a short delay
		eventBroker.subscribe("org/eclipse/e4/ui/LifeCycle/activate", new EventHandler() {

			@Override
			public void handleEvent(Event event) {
				try {
					// Pauses 2000 ms before closing the splash; if the sleep is interrupted, the
					// exception is swallowed and the splash closes at once.
					Thread.sleep(2000);
				} catch (Exception ex) {
					// we ignore this
				}
				splashService.close();
				// Removing this handler means only the first activation event closes the splash;
				// later activations do nothing here.
				eventBroker.unsubscribe(this);
			}
		});
	}

	/**
	 * Process Additions
	 * @param appContext the appContext
	 * @param display the display
	 */
	@ProcessAdditions
	void processAdditions(final IApplicationContext appContext, final Display display) {
		LOG.info("enter processAdditions()");
	}

	/**
	 * Process Removals
	 * @param splashService splashService
	 */
	@ProcessRemovals
	void processRemovals(final ISplashService splashService) {
		LOG.info("enter processRemovals()");
	}

	/**
	 * Pre-Save
	 * @param appContext the appContext
	 * @param display the display
	 */
	@PreSave
	void preSave(final IApplicationContext appContext, final Display display) {
		LOG.info("enter preSave()");
	}

	/**
	 * Initialize Logging
	 */
	private void initializeLogging() {
		// Initialize Logging
		try (final InputStream log4jConfigFile = LifeCyleManager.class.getResourceAsStream("/log4j.properties")) {
			// getResourceAsStream yields null when no /log4j.properties is on the classpath.
			// Try-with-resources skips closing a null resource, and the no-argument initializer is
			// used instead.
			if (log4jConfigFile != null) {
				final Properties log4jConfig = new Properties();
				log4jConfig.load(log4jConfigFile);
				LogInitializer.initializeLogging(log4jConfig);
			} else {
				LogInitializer.initializeLogging();
			}
			LOG.info("Application root directory is : " + new File(".").getCanonicalPath());
		} catch (IOException ex) {
			// An IOException from loading the properties or from resolving the working directory's
			// canonical path ends up here. It is logged, and startup continues.
			LOG.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Initialize service registry
	 */
	private void initializeServiceRegistry() {
		// Each service is stored under the simple name of its interface, so lookups elsewhere must
		// use exactly these strings.
		final ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
		serviceRegistry.setService("IValidationService", validationService);
		serviceRegistry.setService("IKindererziehungszeitenService", kezService);
		serviceRegistry.setService("IMindestversorgungService", mindestVersorgungService);
		serviceRegistry.setService("IRuhegehaltsabschlagService", rgAbschlagService);
		serviceRegistry.setService("IRuhegehaltsberechnungAktuellesRechtService", rgBerechnungAktuellesRechtService);
		serviceRegistry.setService("IRuhegehaltsberechnungAltesRechtService", rgBerechnungAltesRechtService);
		serviceRegistry.setService("IRuhegehaltsfaehigeZeitenService", rgfZeitenService);
	}

}
