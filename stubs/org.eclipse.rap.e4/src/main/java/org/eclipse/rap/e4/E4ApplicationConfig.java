/*
 * Stand-in for RAP e4 (org.eclipse.rap.e4), which no served registry has:
 * the configuration of an e4 application served by RWT.
 */
package org.eclipse.rap.e4;

public class E4ApplicationConfig {

	private final String xmiURI;
	private final String lifecycleURI;

	public E4ApplicationConfig( String xmiURI, String lifecycleURI ) {
		this.xmiURI = xmiURI;
		this.lifecycleURI = lifecycleURI;
	}

	/** @param xmiURI platform:/plugin/BUNDLE/PATH of the Application.e4xmi; @param lifecycleURI bundleclass://BUNDLE/CLASS or null */
	public static E4ApplicationConfig create( String xmiURI, String lifecycleURI ) {
		return new E4ApplicationConfig( xmiURI, lifecycleURI );
	}

	public String getXmiURI() {
		return xmiURI;
	}

	public String getLifecycleURI() {
		return lifecycleURI;
	}
}
