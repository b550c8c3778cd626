/*
 * A composite with an add button above a scrollable grid. The grid's first row holds the column
 * headers, and each further row holds one text field or read-only combo per column plus a remove
 * button. rows keeps each row's controls in column order, with the remove button last; getZeilen
 * reads them back as string arrays, while clear and the remove buttons dispose them. Every change
 * to the set of rows goes through aktualisieren, which notifies the change listener and recomputes
 * the layout and the scroll size. The header, auswahl and vorgaben arrays need matching lengths,
 * or the grid columns and the values read back no longer line up.
 */
package de.callaria.support.pr.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Eingabetabelle aus Zeilen von Textfeldern oder Auswahllisten, mit Knöpfen
 * zum Hinzufügen und Entfernen von Zeilen.
 */
public class ZeilenTabelle extends Composite {

	/**
	 * Its length sets how many value controls each row gets, one per column.
	 */
	private final String[][] auswahl;

	/**
	 * Also used by getZeilen: a text value equal to its default counts as not filled.
	 */
	private final String[] vorgaben;

	private final Listener aenderung;

	private final ScrolledComposite scroller;

	private final Composite zeilen;

	/**
	 * One control array per row in display order; the last element is the row's remove button.
	 */
	private final List<Control[]> rows = new ArrayList<>();

	/**
	 * @param spalten Überschriften der Spalten
	 * @param auswahl je Spalte die Einträge einer Auswahlliste oder null für ein
	 *            Textfeld
	 * @param vorgaben Werte einer neuen Zeile
	 * @param aenderung wird bei jeder Änderung benachrichtigt
	 */
	public ZeilenTabelle(Composite parent, String[] spalten, String[][] auswahl, String[] vorgaben, Listener aenderung) {
		super(parent, SWT.NONE);
		this.aenderung = aenderung;
		this.auswahl = auswahl;
		this.vorgaben = vorgaben;
		setLayout(new GridLayout(1, false));
		final Button btnAdd = new Button(this, SWT.PUSH);
		btnAdd.setText("Zeile hinzufügen");
		btnAdd.addListener(SWT.Selection, e -> addZeile(vorgaben));
		scroller = new ScrolledComposite(this, SWT.V_SCROLL | SWT.H_SCROLL);
		scroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		zeilen = new Composite(scroller, SWT.NONE);
		// One grid column per header plus one for the remove buttons; the empty label below fills
		// the header cell above them.
		zeilen.setLayout(new GridLayout(spalten.length + 1, false));
		scroller.setContent(zeilen);
		for (String spalte : spalten) {
			new Label(zeilen, SWT.NONE).setText(spalte);
		}
		new Label(zeilen, SWT.NONE);
		// Runs once during construction, so the change listener is already called before any row
		// exists.
		aktualisieren();
	}

	/**
	 * Fügt eine Zeile mit den angegebenen Werten an.
	 */
	public void addZeile(String... werte) {
		final Control[] row = new Control[auswahl.length + 1];
		for (int i = 0; i < auswahl.length; i++) {
			// Missing or null values become "", and values beyond the number of columns are
			// ignored.
			final String wert = i < werte.length && werte[i] != null ? werte[i] : "";
			if (auswahl[i] == null) {
				final Text text = new Text(zeilen, SWT.BORDER);
				final GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
				gd.widthHint = 100;
				text.setLayoutData(gd);
				text.setText(wert);
				text.addListener(SWT.Modify, aenderung);
				row[i] = text;
			} else {
				final Combo combo = new Combo(zeilen, SWT.READ_ONLY);
				combo.setItems(auswahl[i]);
				// A value that is not among the choices, e.g. one read from a saved file, is added
				// as an extra item so it is still shown. An empty value is not added and falls
				// back to index 0 (indexOf -1, max with 0, first choice).
				if (combo.indexOf(wert) < 0 && !wert.isEmpty()) {
					combo.add(wert);
				}
				combo.select(Math.max(0, combo.indexOf(wert)));
				combo.addListener(SWT.Selection, aenderung);
				row[i] = combo;
			}
		}
		final Button btnRemove = new Button(zeilen, SWT.PUSH);
		btnRemove.setText("Entfernen");
		// List.remove compares arrays by identity, so each button removes exactly its own row and
		// then disposes every control of it, itself included.
		btnRemove.addListener(SWT.Selection, e -> {
			rows.remove(row);
			for (Control control : row) {
				control.dispose();
			}
			aktualisieren();
		});
		row[auswahl.length] = btnRemove;
		rows.add(row);
		aktualisieren();
	}

	/**
	 * Liefert die Werte aller Zeilen, in denen ein Textfeld ausgefüllt ist.
	 */
	public List<String[]> getZeilen() {
		final List<String[]> result = new ArrayList<>();
		for (Control[] row : rows) {
			final String[] werte = new String[auswahl.length];
			boolean leer = true;
			for (int i = 0; i < auswahl.length; i++) {
				// Text values are trimmed; combo values are taken as shown.
				werte[i] = row[i] instanceof Text ? ((Text) row[i]).getText().trim() : ((Combo) row[i]).getText();
				// Only a text field that is non-empty and differs from its default makes a row
				// count. A service row holding just Faktor "1" is skipped, and so is a child row
				// where only the Rentenwert combo was changed.
				if (row[i] instanceof Text && !werte[i].isEmpty() && !werte[i].equals(vorgaben[i])) {
					leer = false;
				}
			}
			if (!leer) {
				result.add(werte);
			}
		}
		return result;
	}

	/**
	 * Entfernt alle Zeilen.
	 */
	public void clear() {
		for (Control[] row : rows) {
			for (Control control : row) {
				control.dispose();
			}
		}
		rows.clear();
		aktualisieren();
	}

	/**
	 * Calls the listener with a null event, then lays out the rows and updates the minimum size so
	 * that scroll bars appear once the rows outgrow the visible area.
	 */
	private void aktualisieren() {
		aenderung.handleEvent(null);
		zeilen.layout(true, true);
		scroller.setMinSize(zeilen.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		layout(true, true);
	}
}
