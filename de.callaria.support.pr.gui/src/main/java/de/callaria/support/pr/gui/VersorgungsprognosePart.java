/*
 * Builds an e4 part with three tabs (basic data, pensionable service periods and children) and
 * converts between their input and a pension object. createComposite has to run first, because
 * every other method uses the tabs it creates. buildPension reads the tabs into a
 * Dienstunfaehigkeit, EngagierterRuhestand or AntragsRuhestand holding a Person, its Kind list and
 * its TimePeriods. validateInput and calculateRuhegehalt both rely on buildPension, and
 * calculateRuhegehalt passes the result to RuhegehaltBerechnungPart. setData works the other way:
 * it empties the widgets and then refills them from a pension. Every edit in any tab fires one
 * shared listener, which asks the workbench to re-check which commands are enabled.
 */
package de.callaria.support.pr.gui;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.ITimePeriod;
import de.callaria.support.pr.api.Kind;
import de.callaria.support.pr.api.Person;
import de.callaria.support.pr.api.besoldung.Besoldungstabelle;
import de.callaria.support.pr.api.utils.PrintUtils;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.domain.besoldung.BesoldungstabelleBund;
import de.callaria.support.pr.domain.pension.AbstractPension;
import de.callaria.support.pr.domain.pension.AntragsRuhestand;
import de.callaria.support.pr.domain.pension.Dienstunfaehigkeit;
import de.callaria.support.pr.domain.pension.EngagierterRuhestand;
import de.callaria.support.pr.domain.timeperiod.Para_13_Zurechnungszeit_DDU;
import de.callaria.support.pr.domain.timeperiod.TimePeriod;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Eingabe einer Versorgungsprognose: Grunddaten, Dienstzeiten und Kinder.
 */
public class VersorgungsprognosePart {

	private static final Logger LOG = Logger.getLogger(VersorgungsprognosePart.class);

	/**
	 * Choices for the Zeitart column of the service-period table; entry 0 is also the value a new
	 * row starts with.
	 */
	private static final String[] ZEITARTEN = {"Beamtenverhältnis", "Teilzeit", "Wehr-/Zivildienst",
			"Ausbildung (§ 12 BeamtVG)", "Sonstige Zeit"};

	@Inject
	EPartService partService;

	@Inject
	@Optional
	IEventBroker eventBroker;

	private Composite parent;

	private TabFolder tabFolder;

	private GrunddatenTab grunddaten;

	private ZeilenTabelle zeiten;

	private ZeilenTabelle kinder;

	/**
	 * Loaded once in createComposite and handed to the basic-data tab when it is created, cleared
	 * and refilled.
	 */
	private Besoldungstabelle tabelle;

	@PostConstruct
	public void createComposite(Composite parent) {
		this.parent = parent;
		tabelle = BesoldungstabelleBund.getBesoldungstabelle();
		parent.setLayout(new FillLayout());
		// Änderungen der Eingabe: Aktivierung der Befehle neu prüfen lassen
		final Listener aenderung = e -> {
			if (eventBroker != null) {
				eventBroker.post(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
			}
		};
		tabFolder = new TabFolder(parent, SWT.TOP);
		grunddaten = new GrunddatenTab(tabFolder, tabelle, aenderung);
		tab("Grunddaten", grunddaten);
		// The three arrays line up by column: headers, choices (null gives a text field, an array
		// gives a read-only combo) and the values of a new row, here Faktor "1" and the first
		// Zeitart.
		zeiten = new ZeilenTabelle(tabFolder, new String[] {"Von (TT.MM.JJJJ)", "Bis (TT.MM.JJJJ)", "Faktor", "Zeitart"},
				new String[][] {null, null, null, ZEITARTEN}, new String[] {"", "", "1", ZEITARTEN[0]}, aenderung);
		tab("Ruhegehaltfähige Dienstzeiten", zeiten);
		// The Rentenwert column is a combo with the two Kind constants, and new rows default to
		// the west value.
		kinder = new ZeilenTabelle(tabFolder, new String[] {"Name", "Geburtsdatum (TT.MM.JJJJ)", "Rentenwert"},
				new String[][] {null, null, {Kind.RENTENWERT_WEST, Kind.RENTENWERT_OST}},
				new String[] {"", "", Kind.RENTENWERT_WEST}, aenderung);
		tab("Kinder (Kindererziehungszuschlag)", kinder);
	}

	/**
	 * Appends the item at the end, so the tab order is the order of the calls; setData selects
	 * index 0, which is the basic-data tab.
	 */
	private void tab(String text, Control control) {
		final TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(text);
		item.setControl(control);
	}

	public TabFolder getTabFolder() {
		return tabFolder;
	}

	public GrunddatenTab getGrunddaten() {
		return grunddaten;
	}

	/**
	 * Erzeugt die Versorgungsprognose aus den Eingaben.
	 *
	 * @throws IllegalArgumentException bei nicht lesbaren Daten oder Zahlen
	 */
	public IPension buildPension() {
		final AbstractPension pension;
		// Any value other than the two named constants, including ANTRAGSRUHESTAND, yields an
		// AntragsRuhestand.
		switch (grunddaten.getArt()) {
		case GrunddatenTab.DIENSTUNFAEHIGKEIT:
			pension = new Dienstunfaehigkeit();
			break;
		case GrunddatenTab.ENGAGIERTER_RUHESTAND:
			pension = new EngagierterRuhestand();
			break;
		default:
			pension = new AntragsRuhestand();
		}
		final Person person = new Person();
		grunddaten.fillPerson(person);
		final List<Kind> kindListe = new ArrayList<>();
		// Counts only the rows that getZeilen returns, and that method skips rows with no filled
		// text field. If the first visible child row is empty, the second one is reported as "Kind
		// 1, Geburtsdatum" when its date cannot be parsed.
		int nr = 1;
		for (String[] zeile : kinder.getZeilen()) {
			// Column indices follow the header order above: 0 name, 1 date of birth, 2 Rentenwert.
			kindListe.add(new Kind(zeile[0], Eingabe.datum("Kind " + nr++ + ", Geburtsdatum", zeile[1]), zeile[2]));
		}
		person.setKinder(kindListe);
		pension.setPerson(person);
		// Restarts the numbering for the service-period labels, such as "Dienstzeit 1, von".
		nr = 1;
		for (String[] zeile : zeiten.getZeilen()) {
			final String feld = "Dienstzeit " + nr++;
			// A parse error in any field ends the whole build with IllegalArgumentException, so
			// the caller gets no partly filled pension.
			pension.addTimePeriod(new TimePeriod(Eingabe.datum(feld + ", von", zeile[0]),
					Eingabe.datum(feld + ", bis", zeile[1]), Eingabe.zahl(feld + ", Faktor", zeile[2], 1f), zeile[3]));
		}
		return pension;
	}

	/**
	 * Prüft die Eingaben.
	 *
	 * @param show true: dem Benutzer die Meldungen oder die Gültigkeit mitteilen
	 * @return true, wenn die Eingaben gültig sind
	 */
	public boolean validateInput(boolean show) {
		String meldung;
		// Starts as false, so a parse exception from buildPension counts as invalid without any
		// further check.
		boolean gueltig = false;
		try {
			final ValidationResult result = buildPension().validate();
			gueltig = result.isSuccess();
			// Each validation message becomes one bullet line, e.g. messages "A" and "B" give
			// "Bitte prüfen Sie die Eingaben:\n\n- A\n- B".
			meldung = gueltig ? "Die Eingaben sind gültig." : "Bitte prüfen Sie die Eingaben:\n\n- "
					+ String.join("\n- ", result.getMessages());
		} catch (IllegalArgumentException e) {
			// A parse error from buildPension yields a single bullet holding the exception text.
			meldung = "Bitte prüfen Sie die Eingaben:\n\n- " + e.getMessage();
		}
		// With show false nothing is shown, and only the result is returned.
		if (show) {
			if (gueltig) {
				MessageDialog.openInformation(parent.getShell(), "Eingaben prüfen", meldung);
			} else {
				MessageDialog.openWarning(parent.getShell(), "Eingaben prüfen", meldung);
			}
		}
		return gueltig;
	}

	/**
	 * Berechnet die Versorgung und zeigt sie im RuhegehaltBerechnungPart.
	 */
	public void calculateRuhegehalt() {
		// The first check is silent. Only when it fails does the second call rebuild the pension
		// and show the messages as a warning.
		if (!validateInput(false)) {
			validateInput(true);
			return;
		}
		// Built again after a successful validation, so this is the instance that reaches the
		// result part.
		final IPension pension = buildPension();
		// Returns null when the application model has no part with this ID; that is logged and
		// nothing is shown.
		final MPart part = partService.findPart(RuhegehaltBerechnungPart.ID);
		if (part == null) {
			LOG.error("Part nicht gefunden: " + RuhegehaltBerechnungPart.ID);
			return;
		}
		part.setVisible(true);
		if (part.getParent() != null) {
			// der Stapel des Parts kann bis zur ersten Berechnung verborgen sein
			part.getParent().setVisible(true);
			part.getParent().setSelectedElement(part);
		}
		// Activating the part lets the workbench create its object, which the getObject check
		// below depends on.
		partService.showPart(part, PartState.ACTIVATE);
		partService.bringToTop(part);
		// If the part has no RuhegehaltBerechnungPart object, the error is logged and the pension
		// built above is discarded.
		if (part.getObject() instanceof RuhegehaltBerechnungPart) {
			((RuhegehaltBerechnungPart) part.getObject()).setPension(pension);
		} else {
			LOG.error("Part wurde nicht erzeugt: " + RuhegehaltBerechnungPart.ID);
		}
	}

	/**
	 * Leert alle Eingaben.
	 */
	public void clear() {
		// The basic-data tab needs the pay table to reset itself; the two row tables drop all
		// their rows.
		grunddaten.clear(tabelle);
		zeiten.clear();
		kinder.clear();
	}

	/**
	 * Füllt die Felder aus einer Versorgungsprognose.
	 */
	public void setData(IPension pension) {
		// Clearing first keeps the loaded rows from being appended to rows already present.
		clear();
		// The reverse of the switch in buildPension: any other pension type shows as
		// ANTRAGSRUHESTAND.
		final String art = pension instanceof Dienstunfaehigkeit ? GrunddatenTab.DIENSTUNFAEHIGKEIT
				: pension instanceof EngagierterRuhestand ? GrunddatenTab.ENGAGIERTER_RUHESTAND
						: GrunddatenTab.ANTRAGSRUHESTAND;
		grunddaten.setData(pension.getPerson(), art, tabelle);
		for (ITimePeriod period : pension.getTimePeriods()) {
			// Periods of this type get no row, so they are not part of the input when the pension
			// is built again from the tabs.
			if (!(period instanceof Para_13_Zurechnungszeit_DDU)) {
				zeiten.addZeile(PrintUtils.formatValue(period.getStartDate()), PrintUtils.formatValue(period.getEndDate()),
						Eingabe.betrag(period.getFactor()), period.getZeitart());
			}
		}
		for (Kind kind : pension.getPerson().getKinder()) {
			kinder.addZeile(Eingabe.text(kind.getName()), PrintUtils.formatValue(kind.getDateOfBirth()), kind.getRentenwert());
		}
		// Always returns to the first tab, the basic data, after loading.
		tabFolder.setSelection(0);
	}
}
