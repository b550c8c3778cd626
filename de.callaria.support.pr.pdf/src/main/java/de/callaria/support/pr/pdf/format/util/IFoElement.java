/*
 * Common contract for elements that render themselves as XSL-FO markup text.
 */
package de.callaria.support.pr.pdf.format.util;

public interface IFoElement {
	
	String print();

}
