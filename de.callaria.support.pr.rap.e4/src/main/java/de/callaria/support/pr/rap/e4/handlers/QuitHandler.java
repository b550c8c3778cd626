/*
 * Handles the quit command: it asks the user to confirm in a dialog and closes the workbench only
 * when the dialog returns true.
 */
package de.callaria.support.pr.rap.e4.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class QuitHandler {

    @Execute
    public void execute(IWorkbench workbench, Shell shell) {
       if (MessageDialog.openConfirm(shell, "Programm beeenden", "Die Anwendung Versorgungsprognose-Rechner beenden?")) {
           workbench.close();
       }
    }
}
