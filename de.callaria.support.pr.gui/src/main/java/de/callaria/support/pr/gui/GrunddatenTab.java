/*
 * An SWT composite of labelled input rows for the person, the dates, the pay grade, the allowances
 * and the type of retirement. Each input passes its change events to the single listener given to
 * the constructor. fillPerson parses the widgets into a Person through Eingabe, setData fills the
 * widgets from a Person, and clear resets them. The Stufe choices are rebuilt from the pay table
 * whenever the pay group changes.
 */
package de.callaria.support.pr.gui;

import de.callaria.support.pr.api.Person;
import de.callaria.support.pr.api.besoldung.Amtszulage;
import de.callaria.support.pr.api.besoldung.Besoldung;
import de.callaria.support.pr.api.besoldung.Besoldungstabelle;
import de.callaria.support.pr.api.besoldung.Familienzuschlag;
import de.callaria.support.pr.api.besoldung.SonstigeZulage;
import de.callaria.support.pr.api.utils.PrintUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Reiter "Grunddaten": Person, Daten, Besoldung, Zulagen und Art des
 * Ruhestands.
 */
public class GrunddatenTab extends Composite {

	/**
	 * These texts are the combo entries and the value getArt returns. setData looks up its art
	 * argument by exact text.
	 */
	public static final String ANTRAGSRUHESTAND = "Antragsruhestand";

	public static final String DIENSTUNFAEHIGKEIT = "Dienstunfähigkeit";

	public static final String ENGAGIERTER_RUHESTAND = "Engagierter Ruhestand";

	/**
	 * The index of an entry is the Familienzuschlag stage that fillPerson passes on, and setData
	 * clamps stages to 0 to 2.
	 */
	private static final String[] FAMILIENZUSCHLAG = {"0 - ledig/geschieden", "1 - verheiratet/verwitwet",
			"2 - Ehegatte im öD mit Familienzuschlag"};

	private final Text tfName;
	private final Text tfVorname;
	private final Text tfBirthDate;
	private final Text tfSubstantiationDate;
	private final Text tfRetirementDate;
	private final Combo cbBesoldungsgruppe;
	private final Combo cbStufe;
	private final Combo cbFamilienzuschlag;
	private final Spinner spAnzahlKinder;
	private final Text tfAmtszulage;
	private final Text tfSonstigeZulage;
	private final Button btnSchwerbehindert;
	private final Button btnBesondereAltersgrenze;
	private final Combo cbArt;
	private final Listener aenderung;

	/**
	 * @param aenderung wird bei jeder Änderung einer Eingabe benachrichtigt
	 */
	public GrunddatenTab(Composite parent, Besoldungstabelle tabelle, Listener aenderung) {
		super(parent, SWT.NONE);
		// Assigned first because the text and combo helpers attach this field. Calling them
		// earlier would register null.
		this.aenderung = aenderung;
		// Two columns: a label on the left and its widget on the right.
		setLayout(new GridLayout(2, false));
		cbArt = combo("Art des Ruhestands", new String[] {ANTRAGSRUHESTAND, DIENSTUNFAEHIGKEIT, ENGAGIERTER_RUHESTAND});
		tfName = text("Name");
		tfVorname = text("Vorname");
		tfBirthDate = text("Geburtsdatum (TT.MM.JJJJ)");
		tfSubstantiationDate = text("Beginn Beamtenverhältnis (TT.MM.JJJJ)");
		tfRetirementDate = text("Ruhestandsbeginn (TT.MM.JJJJ)");
		cbBesoldungsgruppe = combo("Besoldungsgruppe", tabelle.getBesoldungsgruppen().toArray(new String[0]));
		cbStufe = combo("Stufe", new String[0]);
		// Rebuilds the Stufe list for the new group, keeps the current Stufe if that group has it,
		// and then notifies the listener.
		cbBesoldungsgruppe.addListener(SWT.Selection, e -> { setStufen(tabelle, cbStufe.getText()); aenderung.handleEvent(e); });
		// Fills the Stufe combo for the group that combo() preselected at index 0.
		setStufen(tabelle, "");
		cbFamilienzuschlag = combo("Familienzuschlag-Stufe", FAMILIENZUSCHLAG);
		new Label(this, SWT.NONE).setText("Anzahl Kinder (Familienzuschlag)");
		spAnzahlKinder = new Spinner(this, SWT.BORDER);
		// Selection 0, minimum 0, maximum 20, no digits, step 1, page step 1.
		spAnzahlKinder.setValues(0, 0, 20, 0, 1, 1);
		spAnzahlKinder.addListener(SWT.Modify, aenderung);
		tfAmtszulage = text("Amtszulage (EUR)");
		tfSonstigeZulage = text("Sonstige ruhegehaltfähige Zulage (EUR)");
		// An empty label fills the label column so that the checkbox sits in the widget column.
		new Label(this, SWT.NONE);
		btnSchwerbehindert = new Button(this, SWT.CHECK);
		btnSchwerbehindert.setText("Schwerbehinderung");
		btnSchwerbehindert.addListener(SWT.Selection, aenderung);
		new Label(this, SWT.NONE);
		btnBesondereAltersgrenze = new Button(this, SWT.CHECK);
		btnBesondereAltersgrenze.setText("Besondere Altersgrenze");
		btnBesondereAltersgrenze.addListener(SWT.Selection, aenderung);
	}

	private Text text(String label) {
		new Label(this, SWT.NONE).setText(label);
		final Text text = new Text(this, SWT.BORDER);
		final GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.widthHint = 220;
		text.setLayoutData(gd);
		text.addListener(SWT.Modify, aenderung);
		return text;
	}

	private Combo combo(String label, String[] items) {
		new Label(this, SWT.NONE).setText(label);
		final Combo combo = new Combo(this, SWT.READ_ONLY);
		combo.setItems(items);
		// Selecting entry 0 means no combo starts empty. fillPerson relies on cbStufe holding a
		// number.
		combo.select(0);
		combo.addListener(SWT.Selection, aenderung);
		return combo;
	}

	private void setStufen(Besoldungstabelle tabelle, String auswahl) {
		// At least one Stufe, "1", is offered even for a group the table reports 0 Stufen for, so
		// Integer.parseInt in fillPerson always gets a number.
		final int anzahl = Math.max(1, tabelle.getAnzahlStufen(cbBesoldungsgruppe.getText()));
		final String[] stufen = new String[anzahl];
		for (int i = 0; i < anzahl; i++) {
			stufen[i] = String.valueOf(i + 1);
		}
		cbStufe.setItems(stufen);
		// indexOf returns -1 when the earlier Stufe does not exist in the new group, and the
		// selection then falls back to Stufe 1.
		cbStufe.select(Math.max(0, cbStufe.indexOf(auswahl)));
	}

	public Text getTfBirthDate() {
		return tfBirthDate;
	}

	/**
	 * @return die gewählte Art des Ruhestands
	 */
	public String getArt() {
		return cbArt.getText();
	}

	/**
	 * Überträgt die Eingaben in die Person.
	 *
	 * @throws IllegalArgumentException bei nicht lesbaren Daten oder Beträgen
	 */
	public void fillPerson(Person person) {
		person.setName(tfName.getText().trim());
		person.setVorname(tfVorname.getText().trim());
		// An empty date field gives null, and text that is not a date throws. Fields written
		// before the failing one are already set on the person.
		person.setDateOfBirth(Eingabe.datum("Geburtsdatum", tfBirthDate.getText()));
		person.setDateOfSubstantiation(Eingabe.datum("Beginn Beamtenverhältnis", tfSubstantiationDate.getText()));
		person.setDateOfRetirement(Eingabe.datum("Ruhestandsbeginn", tfRetirementDate.getText()));
		person.setBesoldung(new Besoldung(cbBesoldungsgruppe.getText(), Integer.parseInt(cbStufe.getText())));
		// The selection index of the Familienzuschlag combo is used directly as the stage.
		person.setFamilienzuschlag(new Familienzuschlag(cbFamilienzuschlag.getSelectionIndex(), spAnzahlKinder.getSelection()));
		// An empty amount field is read as 0.
		person.setAmtszulage(new Amtszulage(Eingabe.betrag("Amtszulage", tfAmtszulage.getText())));
		person.setSonstigeZulage(new SonstigeZulage(Eingabe.betrag("Sonstige Zulage", tfSonstigeZulage.getText())));
		person.setSchwerbehindert(btnSchwerbehindert.getSelection());
		person.setBesondereAltersgrenze(btnBesondereAltersgrenze.getSelection());
	}

	/**
	 * Füllt die Felder aus Person und Art des Ruhestands.
	 */
	public void setData(Person person, String art, Besoldungstabelle tabelle) {
		// An art that is not found falls back to the first entry.
		cbArt.select(Math.max(0, cbArt.indexOf(art)));
		tfName.setText(Eingabe.text(person.getName()));
		tfVorname.setText(Eingabe.text(person.getVorname()));
		tfBirthDate.setText(PrintUtils.formatValue(person.getDateOfBirth()));
		tfSubstantiationDate.setText(PrintUtils.formatValue(person.getDateOfSubstantiation()));
		tfRetirementDate.setText(PrintUtils.formatValue(person.getDateOfRetirement()));
		final Besoldung besoldung = person.getBesoldung();
		if (besoldung != null) {
			// The group is selected before setStufen because setStufen reads the selected group's
			// text.
			cbBesoldungsgruppe.select(Math.max(0, cbBesoldungsgruppe.indexOf(Eingabe.text(besoldung.getBesoldungsgruppe()))));
			setStufen(tabelle, String.valueOf(besoldung.getStufe()));
		}
		final Familienzuschlag fz = person.getFamilienzuschlag();
		// A missing Familienzuschlag gives stage 0. Other stages are clamped into the range of the
		// three entries.
		cbFamilienzuschlag.select(fz == null ? 0 : Math.min(Math.max(fz.getStufe(), 0), FAMILIENZUSCHLAG.length - 1));
		spAnzahlKinder.setSelection(fz == null ? 0 : fz.getAnzahlKinder());
		// An allowance of 0 is shown as an empty field, which Eingabe.betrag reads back as 0.
		tfAmtszulage.setText(person.getAmtszulage() == null ? "" : betrag(person.getAmtszulage().getZulage()));
		tfSonstigeZulage.setText(person.getSonstigeZulage() == null ? "" : betrag(person.getSonstigeZulage().getSalary()));
		btnSchwerbehindert.setSelection(person.isSchwerbehindert());
		btnBesondereAltersgrenze.setSelection(person.isBesondereAltersgrenze());
	}

	private static String betrag(float wert) {
		// Any value other than 0 is written with a German decimal comma and up to four decimal
		// places, e.g. 100.5 becomes "100,5".
		return wert == 0f ? "" : Eingabe.betrag(wert);
	}

	/**
	 * Setzt alle Felder auf ihre Anfangswerte.
	 */
	public void clear(Besoldungstabelle tabelle) {
		for (Text text : new Text[] {tfName, tfVorname, tfBirthDate, tfSubstantiationDate, tfRetirementDate,
				tfAmtszulage, tfSonstigeZulage}) {
			text.setText("");
		}
		cbArt.select(0);
		cbBesoldungsgruppe.select(0);
		// Runs after the group is reset to entry 0 so that the Stufe list matches that group.
		setStufen(tabelle, "");
		cbFamilienzuschlag.select(0);
		spAnzahlKinder.setSelection(0);
		btnSchwerbehindert.setSelection(false);
		btnBesondereAltersgrenze.setSelection(false);
	}
}
