/*
 * Adds one empty composite with a FillLayout to the parent when the injector constructs it, giving
 * a blank area that only takes up space.
 */
package de.callaria.support.pr.rap.e4.perspective;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 *
 * empty composite used as spacer
 */
public class SpacerControl {
    
    @PostConstruct
    public void postConstruct(Composite parent) {
        Composite body = new Composite(parent, SWT.NONE);
        body.setLayout(new FillLayout());
    }
}
