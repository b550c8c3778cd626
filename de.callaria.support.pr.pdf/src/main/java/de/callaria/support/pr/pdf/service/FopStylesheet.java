/*
 * Builds an XSL-FO document as text in one shared buffer. The constructor writes the root start
 * tag and an A4 page master, callers then append page-sequence markup, and toInputStream closes
 * the root and returns the text as UTF-8 bytes. toInputStream should be the last call, because
 * each call appends another closing tag.
 */
package de.callaria.support.pr.pdf.service;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class FopStylesheet {

    private final static Logger LOG = Logger.getLogger(FopStylesheet.class);

    private StringBuilder builder;

    public FopStylesheet() {
        builder = new StringBuilder();
        appendRootStart();
        appendLayoutMasterSet();
    }

    /**
     * Appends the markup unchecked, so it must be a complete page sequence that refers to the
     * master named simpleA4.
     */
    public void appendPageSequenz(String pageSequenz) {
        builder.append(pageSequenz);
    }

    public InputStream toInputStream() throws IOException {
        appendRootEnd();
        LOG.info("FOP-Stylesheet: #################");
        // Logs the whole document at info level.
        LOG.info(builder.toString());
        LOG.info("FOP-Stylesheet: #################");
        return IOUtils.toInputStream(builder.toString(), "UTF-8");
    }

    private void appendRootStart() {
        builder.append("<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">");
    }

    private void appendRootEnd() {
        builder.append("</fo:root>");
    }

    private void appendLayoutMasterSet() {
        StringBuilder layoutMasterSet = new StringBuilder();

        layoutMasterSet.append("<fo:layout-master-set>");
        // The body region's 3cm top margin leaves space for the region-before header area.
        layoutMasterSet.append("<fo:simple-page-master master-name=\"simpleA4\" page-height=\"29.7cm\" page-width=\"21cm\" margin-top=\"1cm\" margin-bottom=\"1cm\" margin-left=\"1cm\" margin-right=\"0.5cm\">");
        layoutMasterSet.append("<fo:region-body margin-top=\"3.0cm\"  margin-bottom=\"1.0cm\" />");
        layoutMasterSet.append("<fo:region-before/>");
        layoutMasterSet.append("<fo:region-after/>");
        layoutMasterSet.append("</fo:simple-page-master>");
        layoutMasterSet.append("</fo:layout-master-set>");

        builder.append(layoutMasterSet.toString());
    }

    public StringBuilder getBuilder() {
        return builder;
    }

    /**
     * A replacement buffer lacks the root start tag and the page master, yet toInputStream still
     * appends the closing tag.
     */
    public void setBuilder(StringBuilder builder) {
        this.builder = builder;
    }


}
