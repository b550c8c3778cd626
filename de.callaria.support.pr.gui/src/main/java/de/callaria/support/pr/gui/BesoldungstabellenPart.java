/*
 * Builds a read-only view of the pay table in use. It shows a title label, then a grid with one
 * row per pay group and one column per Stufe, then a line with the Familienzuschlag, the
 * difference amounts and the pension values. The number of columns is the largest Stufe count of
 * any group, so groups with fewer Stufen get empty cells.
 */
package de.callaria.support.pr.gui;

import de.callaria.support.pr.api.besoldung.Besoldung;
import de.callaria.support.pr.api.besoldung.Besoldungstabelle;
import de.callaria.support.pr.domain.besoldung.BesoldungstabelleBund;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Zeigt die Besoldungstabelle, mit der gerechnet wird (nur lesend).
 */
public class BesoldungstabellenPart {

	@PostConstruct
	public void createComposite(Composite parent) {
		final Besoldungstabelle tabelle = BesoldungstabelleBund.getBesoldungstabelle();
		parent.setLayout(new GridLayout(1, false));
		new Label(parent, SWT.NONE).setText(tabelle.getTitel() + " - " + tabelle.getSubTitel());

		// Takes the maximum over all groups so that every row fits into the same set of columns.
		int stufen = 0;
		for (String gruppe : tabelle.getBesoldungsgruppen()) {
			stufen = Math.max(stufen, tabelle.getAnzahlStufen(gruppe));
		}
		final Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		spalte(table, "Besoldungsgruppe", SWT.LEFT, 120);
		for (int stufe = 1; stufe <= stufen; stufe++) {
			spalte(table, "Stufe " + stufe, SWT.RIGHT, 90);
		}
		for (String gruppe : tabelle.getBesoldungsgruppen()) {
			// Index 0 holds the group name, and indexes 1 to stufen hold the amounts for that
			// Stufe.
			final String[] zeile = new String[stufen + 1];
			zeile[0] = gruppe;
			for (int stufe = 1; stufe <= stufen; stufe++) {
				final Besoldung besoldung = new Besoldung(gruppe, stufe);
				// hasGrundgehalt is checked first, and a Stufe with no base salary in this group
				// stays an empty cell.
				zeile[stufe] = tabelle.hasGrundgehalt(besoldung) ? betrag(tabelle.getSalaryForGrundgehalt(besoldung)) : "";
			}
			new TableItem(table, SWT.NONE).setText(zeile);
		}

		new Label(parent, SWT.WRAP).setText("Familienzuschlag Stufe 1: " + betrag(tabelle.getFamilienzuschlagStufe1())
				+ " EUR;  Unterschiedsbetrag 1. und 2. Kind: je " + betrag(tabelle.getUnterschiedbetragKind_1_und_2())
				+ " EUR, weitere Kinder: je " + betrag(tabelle.getUnterschiedsbetragWeitereKinder())
				+ " EUR;  aktueller Rentenwert West: "
				+ betrag(tabelle.getAktuellenRentenwertWestForKindererziehungszuschlag()) + " EUR, Ost: "
				+ betrag(tabelle.getAktuellenRentenwertOstForKindererziehungszuschlag()) + " EUR");
	}

	private static void spalte(Table table, String text, int style, int width) {
		final TableColumn column = new TableColumn(table, style);
		column.setText(text);
		column.setWidth(width);
	}

	private static String betrag(float wert) {
		// German grouping and decimal separators with two places, e.g. 3946.56 becomes "3.946,56".
		return String.format(java.util.Locale.GERMANY, "%,.2f", wert);
	}
}
