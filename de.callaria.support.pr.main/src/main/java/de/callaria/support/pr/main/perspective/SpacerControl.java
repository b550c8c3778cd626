/*
 * Adds an empty composite with a fill layout to the parent once injection completes, giving the
 * container a blank filler area.
 */
package de.callaria.support.pr.main.perspective;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class SpacerControl {

	/**
	 * Constructor
	 */
	public SpacerControl() {
		super();
	}

	@PostConstruct
	public void postConstruct(Composite parent) {
		Composite body = new Composite(parent, SWT.NONE);
		body.setLayout(new FillLayout());
	}

}
