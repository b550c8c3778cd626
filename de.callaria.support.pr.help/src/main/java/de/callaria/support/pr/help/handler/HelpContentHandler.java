/*
 * Opens the help system for the current window by starting the local help web server if needed and
 * showing its start page in a dialog.
 */
package de.callaria.support.pr.help.handler;

import de.callaria.support.pr.help.HelpDialog;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.help.internal.base.BaseHelpSystem;
import org.eclipse.help.internal.server.WebappManager;
import org.eclipse.swt.widgets.Shell;

public class HelpContentHandler {

    private static final Logger LOG = Logger.getLogger(HelpContentHandler.class);
    public static String URL;

    @Execute
    public void execute(Shell shell, MWindow mWindow) throws Exception {
        // Runs first so the host and port read next belong to a started server.
        BaseHelpSystem.ensureWebappRunning();
        String url = "http://" + WebappManager.getHost() + ":" + WebappManager.getPort() + "/help/index.jsp";
        LOG.info("HelpSystem available under: " + url);
        HelpDialog dialog = new HelpDialog(shell, url);
        dialog.open();
    }
}
