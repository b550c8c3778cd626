/*
 * Builds a sample FopStylesheet holding five XSL-FO page sequences. Each sequence has the same
 * greeting block, logo image and fixed two-column price table, and differs only in text size and
 * color. createFopStylesheet computes the attribute text for each pass and hands it to
 * addPageSequenz, which wraps it in page-sequence markup and appends it to the stylesheet.
 * getImageURI supplies the logo location from the OSGi bundle that holds this class.
 */
package de.callaria.support.pr.pdf.format.test;

import de.callaria.support.pr.pdf.service.FopStylesheet;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class TestFormatter {

	public TestFormatter() {
	}
	
	public FopStylesheet createFopStylesheet() {
		FopStylesheet fopStylesheet = new FopStylesheet();

		// Sizes grow with the pass: pass i gives font size 12*(i+1) and line height 24*(i+1), so
		// the line height stays twice the font size, from 12pt/24pt up to 60pt/120pt.
		for (int i = 0; i < 5; i++) {
			int font_size = 12 * (i+1);
			int line_height = 24 * (i+1);
			String attributes = new StringBuilder("font-size=\"").append(font_size).append("pt\" line-height=\"").append(line_height).append("pt\"").toString();
			
			String color = " color=\"#000000\"";
			// Passes 0 to 2 each get their own color and passes 3 and 4 fall to the default, so
			// i=2 yields font-size="36pt" line-height="72pt" color="#FF0000".
			switch (i) {
			case 0: {
				color = " color=\"#AAAAAA\"";
				break;
			}
			case 1: {
				color = " color=\"#00308F\"";
				break;
			}
			case 2: {
				color = " color=\"#FF0000\"";
				break;
			}

			default:
				color = " color=\"#000000\"";
			}
			// The color text starts with a blank, so joining it directly keeps the attributes
			// separated.
			addPageSequenz(fopStylesheet, new StringBuilder(attributes).append(color).toString());

		}

		return fopStylesheet;
	}
	
	private void addPageSequenz(FopStylesheet fopStylesheet, String attributes) {
		StringBuilder pageSequenz = new StringBuilder();
		
		// The master-reference has to match the name of a page master in the stylesheet this
		// sequence is appended to.
		pageSequenz.append("<fo:page-sequence master-reference=\"simpleA4\">");
		pageSequenz.append("<fo:flow flow-name=\"xsl-region-body\">");
		pageSequenz.append(new StringBuilder("<fo:block ").append(attributes).append(" >Hello World!</fo:block>").toString() );
		
		// The logo is resolved again for every page sequence, so one stylesheet does five lookups.
		String imagePath = getImageURI("prot-in-logo.jpg"); 
		pageSequenz.append("<fo:block>");
		pageSequenz.append( new StringBuilder("<fo:external-graphic src=\"").append(imagePath).append("\" content-height=\"scale-to-fit\" height=\"3cm\" content-width=\"scale-to-fit\" width=\"15cm\"/>").toString() );
		pageSequenz.append("</fo:block>");
		
		pageSequenz.append("<fo:block>");
		pageSequenz.append("<fo:table><fo:table-column column-width=\"25mm\"/><fo:table-column column-width=\"25mm\"/><fo:table-header><fo:table-row><fo:table-cell><fo:block font-weight=\"bold\">Car</fo:block></fo:table-cell><fo:table-cell><fo:block font-weight=\"bold\">Price</fo:block></fo:table-cell></fo:table-row></fo:table-header><fo:table-body><fo:table-row><fo:table-cell><fo:block>Volvo</fo:block></fo:table-cell><fo:table-cell><fo:block>$50000</fo:block></fo:table-cell></fo:table-row><fo:table-row><fo:table-cell><fo:block>SAAB</fo:block></fo:table-cell><fo:table-cell><fo:block>$48000</fo:block></fo:table-cell></fo:table-row></fo:table-body></fo:table>");
		pageSequenz.append("</fo:block>");
		
		pageSequenz.append("</fo:flow>");
		pageSequenz.append("</fo:page-sequence>");
		
		fopStylesheet.appendPageSequenz(pageSequenz.toString());
	}
	
	private String getImageURI(String filename) {

		String path = filename;
		Bundle bundle = FrameworkUtil.getBundle(this.getClass());

		// The file name is looked up relative to the root of the bundle that loaded this class.
		URL url = FileLocator.find(bundle, new Path(filename), null);
		try {
			// resolve the bundle-relative file to a local file path;
			// on failure the plain file name is returned
			URL fileURL = FileLocator.toFileURL(url);
			path = FileLocator.resolve(fileURL).toURI().getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}		
	

}
