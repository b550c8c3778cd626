/*
 * An E4 view that shows a pension calculation as a two-column table of step and amount. setPension
 * runs the same value preparation the PDF uses, through the nested Berechnung subclass, and lists
 * its rows. printToPdf builds a fresh formatter from the stored pension, renders the PDF and saves
 * it to a file the user chooses. createComposite must have run before either method, because it
 * creates the label and the table they use.
 */
package de.callaria.support.pr.gui;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.domain.pension.EngagierterRuhestand;
import de.callaria.support.pr.gui.util.FileExportHandler;
import de.callaria.support.pr.pdf.format.FopBerechnung;
import de.callaria.support.pr.pdf.service.FopService;
import de.callaria.support.pr.pdf.service.FopStylesheet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Zeigt die Berechnung des Ruhegehalts einer Versorgungsprognose in der
 * Reihenfolge der PDF-Berechnung.
 */
public class RuhegehaltBerechnungPart {

	private static final Logger LOG = Logger.getLogger(RuhegehaltBerechnungPart.class);

	public static final String ID = "de.callaria.support.pr.gui.RuhegehaltBerechnungPart";

	@Inject
	private MPart part;

	/**
	 * The parent composite, used to lay out again after updates and as the shell owner for
	 * dialogs.
	 */
	private Composite composite;

	private Label lblTitel;

	private Table table;

	/**
	 * Null until setPension is called, which printToPdf checks.
	 */
	private IPension pension;

	@PostConstruct
	public void createComposite(Composite parent) {
		composite = parent;
		parent.setLayout(new GridLayout(1, false));
		lblTitel = new Label(parent, SWT.WRAP);
		lblTitel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		lblTitel.setText("Noch keine Berechnung.");
		table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		final TableColumn colText = new TableColumn(table, SWT.LEFT);
		colText.setText("Berechnung");
		colText.setWidth(420);
		final TableColumn colWert = new TableColumn(table, SWT.RIGHT);
		colWert.setText("Betrag");
		colWert.setWidth(140);
	}

	public MPart getPart() {
		return part;
	}

	public IPension getPension() {
		return pension;
	}

	/**
	 * Berechnet die Versorgung und zeigt die Werte.
	 *
	 * @param pension die Versorgungsprognose
	 */
	public void setPension(IPension pension) {
		this.pension = pension;
		// The values are computed before the title or table is touched, so if the calculation
		// throws, the view keeps showing what it had before.
		final Berechnung berechnung = new Berechnung(pension);
		lblTitel.setText(pension.getPensionTyp() + " - " + pension.getPerson().getVorname() + " "
				+ pension.getPerson().getName() + ", Ruhestand ab " + pension.getPerson().getDateOfRetirementString());
		// Clears the old rows so that repeated calls replace the table instead of adding to it.
		table.removeAll();
		for (String[] zeile : berechnung.zeilen()) {
			new TableItem(table, SWT.NONE).setText(zeile);
		}
		// Packing after the rows are filled sizes the columns to their content and replaces the
		// initial widths of 420 and 140.
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		// Lays out the whole tree again because the wrapped title may now need a different height.
		composite.layout(true, true);
	}

	/**
	 * Erzeugt das PDF der gezeigten Berechnung und speichert es in eine gewählte
	 * Datei.
	 *
	 * @param mPart das MPart dieser Ansicht
	 */
	public void printToPdf(MPart mPart) {
		// Without a stored pension there is nothing to render, so only an information dialog is
		// shown.
		if (pension == null) {
			MessageDialog.openInformation(composite.getShell(), "Berechnung drucken",
					"Es wurde noch keine Berechnung durchgeführt.");
			return;
		}
		try {
			// A new formatter computes the values again from the stored pension. The one behind
			// the table is not reused.
			final FopBerechnung formatter = new FopBerechnung();
			formatter.setPension(pension);
			formatter.initCalculationValues();
			final FopStylesheet stylesheet = formatter.createFopStylesheet();
			// The FO stylesheet is converted into a fresh in-memory stream, and the PDF bytes are
			// returned for export.
			final byte[] pdf = new FopService().convertFO2PDF(stylesheet.toInputStream(), new ByteArrayOutputStream());
			new FileExportHandler().exportToPdfFile(composite.getShell(), pdf);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			MessageDialog.openError(composite.getShell(), "Berechnung drucken",
					"Das PDF-Dokument konnte nicht erzeugt werden:\n" + e.getMessage());
		}
	}

	/**
	 * Die Werte der PDF-Berechnung (initCalculationValues) als Zeilen.
	 */
	private static class Berechnung extends FopBerechnung {

		Berechnung(IPension pension) {
			setPension(pension);
			// Must follow setPension, because the values are computed from the pension set there.
			initCalculationValues();
		}

		List<String[]> zeilen() {
			final List<String[]> zeilen = new ArrayList<>();
			zeilen.add(zeile("Ruhegehaltsfähige Dienstbezüge (§ 5 BeamtVG)", euro(ruheghaltsfaehigerDienstbezug)));
			zeilen.add(zeile("x 0,9901 (§ 5 Abs. 1 BeamtVG)", euro(korrigierterRuhegehaltsbezug)));
			zeilen.add(zeile("Ruhegehaltssatz (§ 14 Abs. 1 BeamtVG)", prozent(ruhegehaltssatz_Para_14_1)));
			// The three § 85 rows appear only when the comparison calculation applies to this
			// pension.
			if (pension.isVergleichsberechnungBeamtVG_PARA_85()) {
				zeilen.add(zeile("Ruhegehaltssatz § 85 BeamtVG bis 31.12.1991", prozent(ruhegehaltssatz_Para_85_1_bis_1991)));
				zeilen.add(zeile("Ruhegehaltssatz § 85 BeamtVG ab 01.01.1992", prozent(ruhegehaltssatz_Para_85_1_ab_1992)));
				zeilen.add(zeile("Ruhegehaltssatz § 85 BeamtVG (Vergleichsberechnung)", prozent(ruhegehaltssatz_Para_85_1)));
			}
			zeilen.add(zeile("Ruhegehalt", euro(erdientesRuhegehaltVorVersorgungsabschlag)));
			zeilen.add(zeile("- Versorgungsabschlag " + prozent(abschlag_Para_14_BeamtVG_in_Prozent) + " (§ 14 Abs. 3 BeamtVG)",
					euro(versorgungsabschlag)));
			// A hint row with an empty amount. Its text depends on whether the pension is an
			// EngagierterRuhestand.
			if (pension.hasHintForAbschlag_Para_14_BeamtVG()) {
				zeilen.add(zeile(pension instanceof EngagierterRuhestand
						? "  Hinweis: Ausgleichsbetrag in Höhe des Versorgungsabschlags (§ 4 BEDBPStruktG)"
						: "  Hinweis: kein Versorgungsabschlag (§ 14 Abs. 3 BeamtVG)", ""));
			}
			zeilen.add(zeile("= Erdientes Ruhegehalt", euro(erdientesRuhegehaltNachVersorgungsabschlag)));
			zeilen.add(zeile("Mindestversorgung (§ 14 Abs. 4 BeamtVG)", euro(mindestversorgung)));
			zeilen.add(zeile("Versorgungsbezug (der höhere Betrag)", euro(versorgungsbezug)));
			zeilen.add(zeile("- Abzug Pflegeleistung " + prozent(faktorAbzugPflegeleistung) + " (§ 50f BeamtVG)",
					euro(abzugPflegeleistung)));
			zeilen.add(zeile("= Zahlbetrag (brutto)", euro(zahlbetragBrutto)));
			return zeilen;
		}

		private static String[] zeile(String text, String wert) {
			return new String[] {text, wert};
		}

		private static String euro(float wert) {
			// German grouping and two decimals with a unit, e.g. 4182.2 becomes "4.182,20 EUR".
			return String.format(java.util.Locale.GERMANY, "%,.2f EUR", wert);
		}

		private static String prozent(float wert) {
			// Two decimals without grouping, and %% prints a literal percent sign, e.g. 56.39
			// becomes "56,39 %".
			return String.format(java.util.Locale.GERMANY, "%.2f %%", wert);
		}
	}
}
