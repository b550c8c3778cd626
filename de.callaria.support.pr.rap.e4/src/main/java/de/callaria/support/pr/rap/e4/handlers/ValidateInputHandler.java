/*
 * Runs input validation on the VersorgungsprognosePart when its command executes. It finds the
 * part by id through the injected part service and calls validateInput only when the part's object
 * is that class; nothing else is done with the result.
 */
package de.callaria.support.pr.rap.e4.handlers;

import de.callaria.support.pr.gui.VersorgungsprognosePart;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class ValidateInputHandler {
    
    private static final Logger LOG = Logger.getLogger(ValidateInputHandler.class);

    @Inject
    EModelService modelService;
    
    @Inject
    EPartService partService;
    
    @Execute
    public void execute(Shell shell) {
       LOG.info("Enter method 'execute()'.");
       
       MPart part = partService.findPart("de.callaria.support.pr.gui.VersorgungsprognosePart");
       if (part.getObject() instanceof VersorgungsprognosePart) {
           VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
           // Passes true and ignores the returned flag, unlike SaveVAHandler, which passes false
           // and stops when the flag is false.
           vaPart.validateInput(true);
       }        
       LOG.info("Exit method 'execute()'.");
    }
}
