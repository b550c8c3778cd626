/*
 * Renders a table body by joining the markup of its rows, in list order, inside fo:table-body
 * tags.
 */
package de.callaria.support.pr.pdf.format.util;

import java.util.Iterator;
import java.util.List;

public class FoTableBody extends AbstractFoElement implements IFoElement {
	
	private List<FoTableRow> rows;
	
	
	public FoTableBody() {
	}


	public FoTableBody(List<FoTableRow> rows) {
		super();
		this.rows = rows;
	}


	public FoTableBody(List<FoTableRow> rows, StyleAttribute style) {
		super(style);
		this.rows = rows;
	}


	public List<FoTableRow> getRows() {
		return rows;
	}


	public void setRows(List<FoTableRow> rows) {
		this.rows = rows;
	}


	@Override
	public String print() {
		// With no row list set, the body prints nothing at all, not even the enclosing tags; an
		// empty list still yields the tags with no rows between them.
		if (rows == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<fo:table-body>");
		
		Iterator<FoTableRow> iterator = rows.iterator();
		while (iterator.hasNext()) {
			FoTableRow tableRow = iterator.next();
			sb.append( tableRow.print() );
		}
		
		sb.append("</fo:table-body>");
		return sb.toString();
	}

}
