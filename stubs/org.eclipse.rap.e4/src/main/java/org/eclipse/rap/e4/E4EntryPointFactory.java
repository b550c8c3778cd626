/*
 * Stand-in for RAP e4 (org.eclipse.rap.e4), which no served registry has:
 * one e4 workbench per UI session.
 */
package org.eclipse.rap.e4;

import org.eclipse.rap.e4.internal.E4EntryPoint;
import org.eclipse.rap.rwt.application.EntryPoint;
import org.eclipse.rap.rwt.application.EntryPointFactory;

public class E4EntryPointFactory implements EntryPointFactory {

	private final E4ApplicationConfig config;

	public E4EntryPointFactory( E4ApplicationConfig config ) {
		this.config = config;
	}

	@Override
	public EntryPoint create() {
		return new E4EntryPoint( config );
	}
}
