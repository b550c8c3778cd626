/*
 * Base for the XSL-FO element classes, holding the optional style attribute that each subclass
 * writes into an opening tag; printStyle returns that attribute's text.
 */
package de.callaria.support.pr.pdf.format.util;

public abstract class AbstractFoElement {
	
	protected StyleAttribute styleAttribute;
	
	public AbstractFoElement() {
	}

	public AbstractFoElement(StyleAttribute styleAttribute) {
		super();
		this.styleAttribute = styleAttribute;
	}

	public StyleAttribute getStyleAttribute() {
		return styleAttribute;
	}

	public void setStyleAttribute(StyleAttribute styleAttribute) {
		this.styleAttribute = styleAttribute;
	}
	
	public String printStyle() {
		return styleAttribute.toString();
	}
}
