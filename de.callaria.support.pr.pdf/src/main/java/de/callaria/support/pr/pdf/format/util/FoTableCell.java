/*
 * Renders one table cell whose text sits in a block, styled by the cell's attribute when one is
 * set.
 */
package de.callaria.support.pr.pdf.format.util;

public class FoTableCell extends AbstractFoElement implements IFoElement {
	
	private String content;

	public FoTableCell(String content) {
		this.content = content;
	}

	public FoTableCell(String content, StyleAttribute style) {
		super(style);
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String print() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<fo:table-cell>");
		// The style goes on the inner block rather than on the table-cell element; the content is
		// inserted as is, so it may itself carry FO markup.
		if (styleAttribute != null && !styleAttribute.toString().equals("")) {
			sb.append( new StringBuilder( "<fo:block ").append(styleAttribute).append(" >").toString() );
		} else {
			sb.append( "<fo:block>" );
		}
		sb.append(content);
		sb.append("</fo:block>");
		sb.append("</fo:table-cell>");
		
		return sb.toString();
	}

}
