package de.callaria.support.pr.pdf;

/**
 * Holds shared constants; the bundle name equals this class's package name.
 */
public class PdfConstants {




    /**
     * Die Konstante legt den Bundle-Namen für die einzubindenden Resourcen fest
     */

    public static final String RESOURCE_BUNDLE_SYMBOLIC_NAME = "de.callaria.support.pr.pdf";

}
