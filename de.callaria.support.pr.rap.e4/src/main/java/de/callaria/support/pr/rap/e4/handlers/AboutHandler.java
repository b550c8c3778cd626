/*
 * Command handler that opens an AboutDialog on the shell the E4 context injects into execute.
 */
package de.callaria.support.pr.rap.e4.handlers;

import de.callaria.support.pr.gui.dialog.AboutDialog;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class AboutHandler {

	@Inject EPartService partService;

	@Execute
	public void execute( final Shell shell ) {

		AboutDialog dialog 		= new AboutDialog( shell );
		dialog.open();
	}
}
