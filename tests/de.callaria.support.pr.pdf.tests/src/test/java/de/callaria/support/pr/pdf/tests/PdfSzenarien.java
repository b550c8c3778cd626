/*
 * Runs inside the test bundle: the constructor copies seven declarative-services instances from
 * the OSGi registry into the ServiceRegistry singleton, so they are in place before any apply
 * call. apply turns a scenario name into a two-element array of PDF bytes and expected text. For a
 * pension it builds a Person with time periods, validates it, lets FopBerechnung produce the
 * stylesheet, and converts that with FopService. The expected strings come from the same pension's
 * calculations, so the test checks the PDF against the domain values rather than fixed numbers.
 */
package de.callaria.support.pr.pdf.tests;

import de.callaria.support.pr.api.Kind;
import de.callaria.support.pr.api.Person;
import de.callaria.support.pr.api.besoldung.Besoldung;
import de.callaria.support.pr.api.besoldung.Familienzuschlag;
import de.callaria.support.pr.api.service.ServiceRegistry;
import de.callaria.support.pr.api.utils.TimePeriodDetails;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.domain.pension.AbstractPension;
import de.callaria.support.pr.domain.pension.AntragsRuhestand;
import de.callaria.support.pr.domain.pension.Dienstunfaehigkeit;
import de.callaria.support.pr.domain.pension.EngagierterRuhestand;
import de.callaria.support.pr.domain.timeperiod.TimePeriod;
import de.callaria.support.pr.pdf.format.FopBerechnung;
import de.callaria.support.pr.pdf.format.test.TestFormatter;
import de.callaria.support.pr.pdf.service.FopService;
import de.callaria.support.pr.pdf.service.FopStylesheet;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Im Test-Bundle in Equinox: füllt die ServiceRegistry mit den DS-Diensten (wie die LifeCyleManager),
 * erzeugt das PDF des Szenarios wie der PdfHandler; liefert { PDF, erwartete Texte }.
 */
public class PdfSzenarien implements Function<String, Object[]> {

	/**
	 * Simple interface names; each is looked up under the api.service package prefix but
	 * registered under the simple name.
	 */
	private static final String[] DIENSTE = { "IValidationService", "IKindererziehungszeitenService",
			"IMindestversorgungService", "IRuhegehaltsabschlagService", "IRuhegehaltsberechnungAktuellesRechtService",
			"IRuhegehaltsberechnungAltesRechtService", "IRuhegehaltsfaehigeZeitenService" };

	public PdfSzenarien() {
		BundleContext ctx = FrameworkUtil.getBundle(getClass()).getBundleContext();
		for (String name : DIENSTE) {
			// With no service registered under that name, ref is null and requireNonNull fails
			// with the name as message.
			ServiceReference<?> ref = ctx.getServiceReference("de.callaria.support.pr.api.service." + name);
			ServiceRegistry.getInstance().setService(name, ctx.getService(Objects.requireNonNull(ref, name)));
		}
	}

	@Override
	public Object[] apply(String szenario) {
		try {
			// Needs no pension; the expected-text array is empty, so only the caller's checks
			// apply.
			if (szenario.equals("TestFormatter")) {
				return new Object[] { pdf(new TestFormatter().createFopStylesheet()), new String[0] };
			}
			AbstractPension pension = pension(szenario);
			// A failed validation stops the scenario with the result text in the message.
			ValidationResult pruefung = pension.validate();
			if (!pruefung.isSuccess()) {
				throw new IllegalStateException(szenario + ": " + pruefung);
			}
			FopBerechnung berechnung = new FopBerechnung();
			berechnung.setPension(pension);
			berechnung.initCalculationValues();
			List<String> erwartet = new ArrayList<>();
			erwartet.add("Versorgungsprognose für Erika " + szenario);
			// %.2f uses the default locale, matching the PDF only if it formats the same way;
			// under a German locale 71.75 becomes "71,75".
			erwartet.add("Ruhegehaltssatz von: "
					+ String.format("%.2f", pension.calculateRuhegehaltssatz_Para_14_1_Neue_Fassung()) + " v. H.");
			erwartet.add("x Ruhegehaltssatz " + String.format("%.2f", pension.calculateRuhegehaltssatz()) + " v.H.");
			if (pension instanceof Dienstunfaehigkeit) {
				// Only Dienstunfaehigkeit has a Zurechnungszeit, so only it adds this expectation.
				TimePeriodDetails z = ((Dienstunfaehigkeit) pension).calculateZurechnungzeit_Para_13_BeamtVG();
				erwartet.add("Zurechnungszeit von " + z.getYears() + " Jahren und " + z.getDays() + " Tagen");
			}
			return new Object[] { pdf(berechnung.createFopStylesheet()), erwartet.toArray(new String[0]) };
		} catch (Exception e) {
			// Wraps any failure with the scenario name as message, since apply cannot throw
			// checked exceptions.
			throw new IllegalStateException(szenario, e);
		}
	}

	private static byte[] pdf(FopStylesheet stylesheet) throws Exception {
		// The return value of convertFO2PDF is used directly as the PDF bytes.
		return new FopService().convertFO2PDF(stylesheet.toInputStream(), new ByteArrayOutputStream());
	}

	private static AbstractPension pension(String szenario) throws Exception {
		Person person = new Person();
		person.setVorname("Erika");
		// The surname is the scenario name, which the heading "Versorgungsprognose für Erika
		// <szenario>" then shows.
		person.setName(szenario);
		AbstractPension pension;
		// Any name other than the two checked falls through to EngagierterRuhestand.
		if (szenario.equals("Dienstunfaehigkeit")) {
			// mit 50 dienstunfähig: Zurechnungszeit und Abschlag
			pension = new Dienstunfaehigkeit();
			person(person, "10.05.1975", "01.09.1995", "01.01.2026", "A 11", 6, new Familienzuschlag(0, 0));
		} else if (szenario.equals("AntragsRuhestand")) {
			// mit 63 auf Antrag: Abschlag; 19 Jahre vor 1992, danach Teilzeit: § 85 (Besitzstand) ist günstiger;
			// zwei Kinder vor und nach 1992
			pension = new AntragsRuhestand();
			person(person, "15.03.1950", "01.09.1972", "01.04.2013", "A 9", 8, new Familienzuschlag(1, 2));
			person.getKinder().add(new Kind("Anna", d("12.06.1975"), Kind.RENTENWERT_WEST));
			person.getKinder().add(new Kind("Ben", d("03.02.1994"), Kind.RENTENWERT_OST));
		} else {
			// Engagierter Ruhestand: statt des Abschlags der Hinweis auf den Ausgleichsbetrag
			pension = new EngagierterRuhestand();
			person(person, "20.07.1963", "01.03.1992", "01.08.2020", "A 8", 7, new Familienzuschlag(1, 0));
		}
		pension.setPerson(person);
		// One day of milliseconds before retirement; for 01.01.2026 that is 31.12.2025, the last
		// day of service.
		Date ende = new Date(person.getDateOfRetirement().getTime() - 86400000L);
		if (pension instanceof AntragsRuhestand) {
			// Full time from appointment to 31.12.1991, then half time up to the day before
			// retirement.
			pension.addTimePeriod(new TimePeriod(person.getDateOfSubstantiation(), d("31.12.1991"), 1f, "Vollzeit"));
			pension.addTimePeriod(new TimePeriod(d("01.01.1992"), ende, 0.5f, "Teilzeit"));
		} else {
			// One full-time period from appointment to the day before retirement.
			pension.addTimePeriod(new TimePeriod(person.getDateOfSubstantiation(), ende, 1f, "Beamtenverhältnis"));
		}
		return pension;
	}

	private static void person(Person p, String geboren, String beamter, String ruhestand, String gruppe, int stufe,
			Familienzuschlag fz) throws Exception {
		p.setDateOfBirth(d(geboren));
		p.setDateOfSubstantiation(d(beamter));
		p.setDateOfRetirement(d(ruhestand));
		p.setBesoldung(new Besoldung(gruppe, stufe));
		p.setFamilienzuschlag(fz);
	}

	private static Date d(String datum) throws Exception {
		// Parses in the default time zone at midnight; a new formatter per call.
		return new SimpleDateFormat("dd.MM.yyyy").parse(datum);
	}
}
