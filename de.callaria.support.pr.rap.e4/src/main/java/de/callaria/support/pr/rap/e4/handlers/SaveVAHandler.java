/*
 * Saves the current pension input as a JSON download and decides whether the save command is
 * enabled. Both execute and isValidInput look up the part by the VersorgungsprognosePart id
 * through the injected part service and act only when its object is that class. execute validates
 * the input, builds an IPension, serializes it with JsonSerializer, stores the string in the RWT
 * UI session, opens the download service URL in the client and then shows an information dialog.
 */
package de.callaria.support.pr.rap.e4.handlers;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.domain.json.JsonSerializer;
import de.callaria.support.pr.gui.VersorgungsprognosePart;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.UrlLauncher;
import org.eclipse.swt.widgets.Shell;

public class SaveVAHandler {

    private static final Logger LOG = Logger.getLogger(SaveVAHandler.class);
    public static final String DOWNLOAD_JSON_FILENAME = "versorgungsprognose.json";
    /**
     * Key under which execute stores the serialized JSON string in the RWT UI session.
     */
    public static final String JSON_SESSION_ID = "jsonPensionData";
    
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
           
           // Returns early on invalid input, so nothing is stored or downloaded; this passes
           // false, where ValidateInputHandler passes true.
           boolean valid = vaPart.validateInput(false);
           
           if (!valid) {
               return;
           }
                       
           IPension pension = vaPart.buildPension();
                                
           String jsonString = JsonSerializer.serializeToJson(pension);
           // Stored before the download URL is opened, so the attribute is already in the session
           // when the URL is launched.
           RWT.getUISession().setAttribute(JSON_SESSION_ID, jsonString);
           downloadJsonFile(shell);
           MessageDialog.openInformation(shell, "Versorgungsauskunft speichern", "Das JSON-File " + DOWNLOAD_JSON_FILENAME
                   + " wurde im lokalen Download-Ordner gespeichert.");
       }
       LOG.info("Exit method 'execute()'.");
    }
    
    @CanExecute
    public boolean isValidInput() {
        // Called by the e4 framework to enable or disable the command; it stays false unless a
        // built pension validates successfully.
        boolean result = false;
        
        MPart part = partService.findPart("de.callaria.support.pr.gui.VersorgungsprognosePart");
        if (part.getObject() instanceof VersorgungsprognosePart) {
            VersorgungsprognosePart vaPart = (VersorgungsprognosePart) part.getObject();
           
            try {
                // mindestbedingung: geburtsdatum muss belegt sein
                if (vaPart.getGrunddaten().getTfBirthDate().getText().isEmpty()) {
                    return result;
                }
                
                // The pension is rebuilt from the current widget state on each call, and only
                // ValidationResult.isSuccess decides the result.
                IPension pension = vaPart.buildPension();
                ValidationResult validationResult = pension.validate();
                if (validationResult.isSuccess()) {
                    result = true;
                }
            } catch (Exception e) {
               // wenn ausnahmen auftreten, ist die eingabe nicht kplt.
               return false;
            }
        }
        return result;
    }

    public void downloadJsonFile(Shell shell) {
        String downloadUrl = createDownloadUrl();
        LOG.info("JSON Download-URL: " + downloadUrl);
        // Asks the RAP client's UrlLauncher service to open the URL in the browser.
        UrlLauncher launcher = RWT.getClient().getService(UrlLauncher.class);
        launcher.openURL(downloadUrl);
    }

    private String createDownloadUrl() {
        StringBuilder url = new StringBuilder();
        // Returns only the URL that the RWT service manager holds for the JSON download service
        // handler id; the builder adds nothing else.
        url.append(RWT.getServiceManager().getServiceHandlerUrl(JsonDownloadServiceHandler.JSON_DOWNLOAD_SERVICDE_ID));
        return url.toString();
    }
}
