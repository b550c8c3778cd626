/*
 * Renders a complete table wrapped in a block: it writes the column widths and then delegates to
 * the header and body, which in turn delegate to their rows and cells.
 */
package de.callaria.support.pr.pdf.format.util;

public class FoTable extends AbstractFoElement implements IFoElement {
	
	private FoTableHeader header;
	private FoTableBody body;
	/**
	 * Widths in millimetres, one fo:table-column per entry, in array order.
	 */
	private int[] columnWith;

	public FoTable() {
		// A fixed layout at full width is the default when no style is given.
		this(new StyleAttribute("table-layout=\"fixed\" width=\"100%\""));
	}
	
	public FoTable(StyleAttribute style) {
		super(style);
	}
	
	public FoTable(StyleAttribute style, int[] columnWith) {
		super(style);
		this.columnWith = columnWith;
	}

	public FoTableHeader getHeader() {
		return header;
	}

	public void setHeader(FoTableHeader header) {
		this.header = header;
	}

	public FoTableBody getBody() {
		return body;
	}

	public void setBody(FoTableBody body) {
		this.body = body;
	}

	public int[] getColumWith() {
		return columnWith;
	}

	public void setColumWith(int[] columnWith) {
		this.columnWith = columnWith;
	}

	@Override
	public String print() {
		StringBuilder sb = new StringBuilder();
		// The same style text goes on both the outer block and the table tag.
		if (styleAttribute != null && !styleAttribute.toString().equals("")) {
			sb.append( new StringBuilder( "<fo:block ").append(styleAttribute.toString()).append(" >").toString() );
		} else {
			sb.append( "<fo:block>" );
		}
		sb.append( new StringBuilder( "<fo:table ").append(styleAttribute.toString()).append(" >").toString() );
		// The null check in the loop condition skips the columns entirely when no widths are set;
		// for example {25, 40} gives column-width="25mm" and then "40mm".
		for (int i = 0; columnWith != null && i < columnWith.length; i++) {
			sb.append( new StringBuilder( "<fo:table-column column-width=\"" ).append(columnWith[i]).append("mm\"/>").toString() );
		}
		// The header is optional and is left out when unset.
		if (header != null) {
			sb.append( header.print() );
		}
		sb.append( body.print() );
		sb.append("</fo:table>");
		sb.append("</fo:block>");
		return sb.toString();
	}

}
