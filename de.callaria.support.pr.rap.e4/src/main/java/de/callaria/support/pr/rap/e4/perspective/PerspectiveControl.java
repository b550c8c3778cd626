/*
 * Builds a read-only combo that switches between three workbench perspectives and keeps it
 * reachable for other code. createGui fills the combo with three labels, selects the first, stores
 * the combo in the RWT UI session under this class's name and registers a listener that maps the
 * chosen label to a perspective id, finds that perspective in the application model and switches
 * to it. The static setSelection reads the combo back from the session and selects the item for a
 * label, so createGui must have run in the same UI session first.
 */
package de.callaria.support.pr.rap.e4.perspective;

import de.callaria.support.pr.gui.util.SWTResourceManager;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 *
 * SWT Combo mit Einträgen: 'Versorgungsprognose', 'Besoldungstabellen', 'Einstellungen'
 * 
 */
public class PerspectiveControl {

    /**
     * Model element ids looked up with modelService.find against the injected application; each
     * label below maps to one of them.
     */
    public static final String VERSORGUNGSPROGNOSE_PERSPECTIVE_ID = "de.callaria.support.pr.main.perspective.versorgungsprognose";
    public static final String BESOLDUNGSTABELLEN_PERSPECTIVE_ID  = "de.callaria.support.pr.main.perspective.besoldungstabellen";
    public static final String SETTINGS_PERSPECTIVE_ID = "de.callaria.support.pr.main.perspective.settings";

    /**
     * Combo labels; their order in setItems gives the indices 0, 1 and 2 that setSelection uses,
     * so reordering one requires changing the other.
     */
    public static final String VERSORGUNGSPROGNOSE = "Versorgungsprognose";
    public static final String BESOLDUNGSTABELLEN = "Besoldungstabellen";
    public static final String SETTINGS = "Einstellungen";

    private Combo perspectives;
    
    @Inject
    EModelService modelService;
    
    @Inject
    EPartService partService;
    
    @Inject 
    MApplication app;


    /**
     * Run by the e4 injector after the fields are injected, so modelService, partService and app
     * are available to the listener.
     */
    @PostConstruct
    public void createGui(Composite parent) {     
        Composite perspectiveComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginRight  = 20;
        perspectiveComposite.setLayout(layout);
        
        perspectives = new Combo(perspectiveComposite, SWT.READ_ONLY);
        Display display = Display.getCurrent();
        perspectives.setBackground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
        perspectives.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
        perspectives.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.BOLD));
        perspectives.setItems(new String[] {VERSORGUNGSPROGNOSE, BESOLDUNGSTABELLEN, SETTINGS });
        perspectives.setVisibleItemCount(10); 
        GridData gd_combo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_combo.widthHint = 160;
        perspectives.setLayout(layout);
        perspectives.setLayoutData(gd_combo);        
        perspectives.select(0);     
        // The session attribute is the only link setSelection has to this combo; a second
        // createGui in the same session would replace it.
        RWT.getUISession().setAttribute(PerspectiveControl.class.getName(), perspectives);
        perspectives.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Labels are compared ignoring case; any label not matched falls back to the
                // Versorgungsprognose perspective.
                int index = perspectives.getSelectionIndex();                     
                String item = perspectives.getItem(index);
                if (VERSORGUNGSPROGNOSE.equalsIgnoreCase(item)) {
                    MPerspective perspective = (MPerspective) modelService.find(VERSORGUNGSPROGNOSE_PERSPECTIVE_ID, app);
                    partService.switchPerspective(perspective);
                } else if (BESOLDUNGSTABELLEN.equalsIgnoreCase(item)) {
                    MPerspective perspective = (MPerspective) modelService.find(BESOLDUNGSTABELLEN_PERSPECTIVE_ID, app);
                    partService.switchPerspective(perspective);
                } else if (SETTINGS.equalsIgnoreCase(item)) {
                    MPerspective perspective = (MPerspective) modelService.find(SETTINGS_PERSPECTIVE_ID, app);
                    partService.switchPerspective(perspective);
                } else {
                    MPerspective perspective = (MPerspective) modelService.find(VERSORGUNGSPROGNOSE_PERSPECTIVE_ID, app);
                    partService.switchPerspective(perspective);
                }                               
            }    
        });
    }
    
    /**
     * Only changes the shown item: SWT's select does not fire selection events, so no perspective
     * switch happens here. Example: setSelection("einstellungen") selects index 2, and an unknown
     * label selects 0.
     */
    public static void setSelection(String perspective) {
        Combo perspectives = (Combo) RWT.getUISession().getAttribute(PerspectiveControl.class.getName());
        if (VERSORGUNGSPROGNOSE.equalsIgnoreCase(perspective)) {        
            perspectives.select(0);        
        } else if (BESOLDUNGSTABELLEN.equalsIgnoreCase(perspective)) {
            perspectives.select(1);
        } else if (SETTINGS.equalsIgnoreCase(perspective)) {
            perspectives.select(2);
        } else {
            perspectives.select(0);
        }
    }
}
