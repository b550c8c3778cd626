/*
 * Renders a table row by joining its cells in list order, with the row style on the fo:table-row
 * tag; cells can be supplied as a list or added one at a time.
 */
package de.callaria.support.pr.pdf.format.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FoTableRow extends AbstractFoElement implements IFoElement {
	
	private List<FoTableCell> cells;

	public FoTableRow() {
	}

	public FoTableRow(List<FoTableCell> cells) {
		super();
		this.cells = cells;
	}

	public FoTableRow(List<FoTableCell> cells, StyleAttribute style) {
		super(style);
		this.cells = cells;
	}

	public FoTableRow(StyleAttribute style) {
		super(style);
	}

	public List<FoTableCell> getCells() {
		return cells;
	}

	public void setCells(List<FoTableCell> cells) {
		this.cells = cells;
	}
	
	/**
	 * Creates the list on the first add, so a row built with the no-argument or style-only
	 * constructor can be filled cell by cell; when a list was passed in, cells go into that
	 * caller's list.
	 */
	public void addCell(FoTableCell cell) {
		if (this.cells == null) {
			this.cells = new ArrayList<FoTableCell>();
		}
		this.cells.add(cell);
	}

	@Override
	public String print() {
		StringBuilder sb = new StringBuilder();
		
		// An attribute whose text is empty is treated like no attribute and gives a bare tag.
		if (styleAttribute != null && !styleAttribute.toString().equals("")) {
			sb.append( new StringBuilder( "<fo:table-row ").append(styleAttribute.toString()).append(" >").toString() );
		} else {
			sb.append( "<fo:table-row>" );
		}

		Iterator<FoTableCell> iterator = cells.iterator();
		while (iterator.hasNext()) {
			FoTableCell tableCell = iterator.next();
			sb.append( tableCell.print() );
		}

		
		sb.append("</fo:table-row>");
		return sb.toString();
	}

}
