/*
 * Renders the table header from a single row and places the style on the fo:table-header tag
 * itself.
 */
package de.callaria.support.pr.pdf.format.util;

public class FoTableHeader extends AbstractFoElement implements IFoElement {
	
	private FoTableRow row;

	public FoTableHeader() {
	}

	public FoTableHeader(FoTableRow row) {
		super();
		this.row = row;
	}

	public FoTableHeader(FoTableRow row, StyleAttribute style) {
		super(style);
		this.row = row;
	}

	public FoTableRow getRow() {
		return row;
	}

	public void setRow(FoTableRow row) {
		this.row = row;
	}

	@Override
	public String print() {
		// Without a row the header prints nothing, so an unfilled header adds no tags to the
		// table.
		if (row == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		
		if (styleAttribute != null && !styleAttribute.toString().equals("")) {
			sb.append( new StringBuilder( "<fo:table-header ").append(styleAttribute.toString()).append(" >").toString() );
		} else {
			sb.append( "<fo:table-header>" );
		}

		sb.append( row.print() );
		
		sb.append("</fo:table-header>");
		return sb.toString();
	}

}
