/*
 * Keeps one process-wide map from string keys to service objects. The typed getters look up fixed
 * keys equal to their interface's simple name and cast the result. Services must be registered
 * with setService before any getter is called; otherwise getService throws IllegalStateException.
 */
package de.callaria.support.pr.api.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Hält die Service-Instanzen unter ihren Schlüsseln ("IValidationService", ...); die LifeCyleManager
 * füllen sie mit den injizierten DS-Services, die Domain-Klassen holen sie über die Getter.
 */
public final class ServiceRegistry {

	private static final ServiceRegistry INSTANCE = new ServiceRegistry();

	private final Map<String, Object> services = new HashMap<>();

	private ServiceRegistry() {
	}

	public static ServiceRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Registering the same key again replaces the previous service. A null service can be stored,
	 * but getService then treats it as unregistered.
	 */
	public synchronized void setService(String key, Object service) {
		services.put(key, service);
	}

	/**
	 * Synchronized on the single instance, so puts and gets on the shared HashMap never run at the
	 * same time.
	 */
	public synchronized Object getService(String key) {
		Object service = services.get(key);
		if (service == null) {
			throw new IllegalStateException("Service nicht registriert: " + key);
		}
		return service;
	}

	/**
	 * If another type is registered under this key, the cast fails with a ClassCastException.
	 */
	public IValidationService getValidationService() {
		return (IValidationService) getService("IValidationService");
	}

	public IKindererziehungszeitenService getKindererziehungszeitenService() {
		return (IKindererziehungszeitenService) getService("IKindererziehungszeitenService");
	}

	public IMindestversorgungService getMindestversorgungService() {
		return (IMindestversorgungService) getService("IMindestversorgungService");
	}

	public IRuhegehaltsabschlagService getRuhegehaltsabschlagService() {
		return (IRuhegehaltsabschlagService) getService("IRuhegehaltsabschlagService");
	}

	public IRuhegehaltsberechnungAktuellesRechtService getRuhegehaltsberechnungAktuellesRechtService() {
		return (IRuhegehaltsberechnungAktuellesRechtService) getService("IRuhegehaltsberechnungAktuellesRechtService");
	}

	public IRuhegehaltsberechnungAltesRechtService getRuhegehaltsberechnungAltesRechtService() {
		return (IRuhegehaltsberechnungAltesRechtService) getService("IRuhegehaltsberechnungAltesRechtService");
	}

	public IRuhegehaltsfaehigeZeitenService getRuhegehaltsfaehigeZeitenService() {
		return (IRuhegehaltsfaehigeZeitenService) getService("IRuhegehaltsfaehigeZeitenService");
	}
}
