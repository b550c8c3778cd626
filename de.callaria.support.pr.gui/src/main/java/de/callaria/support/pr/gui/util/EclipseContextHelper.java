package de.callaria.support.pr.gui.util;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Merkt sich den Eclipse-Kontext, den der LifeCyleManager übergibt.
 */
public final class EclipseContextHelper {

	/**
	 * Null until setServiceContext is called; a later call replaces it.
	 */
	private static IEclipseContext serviceContext;

	private EclipseContextHelper() {
	}

	public static void setServiceContext(IEclipseContext context) {
		serviceContext = context;
	}
}
