/*
 * Checks the pension calculations against figures worked out by hand. Before any test runs, the
 * domain services are put into the shared ServiceRegistry singleton, and several tests also fetch
 * services from it directly. Each test builds a pension through the pension helper with a fixed
 * person in A 9 Stufe 5, adds service periods or children, and compares the results with the
 * numbers traced in the comments. The last tests cover a JSON round trip and the exact wording of
 * validation messages.
 */
package de.callaria.support.pr.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.callaria.support.pr.api.IKindererziehungszeit;
import de.callaria.support.pr.api.IKindererziehungszeitenZuschlag;
import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.Kind;
import de.callaria.support.pr.api.Person;
import de.callaria.support.pr.api.besoldung.Amtszulage;
import de.callaria.support.pr.api.besoldung.Besoldung;
import de.callaria.support.pr.api.besoldung.Familienzuschlag;
import de.callaria.support.pr.api.besoldung.SonstigeZulage;
import de.callaria.support.pr.api.service.ServiceRegistry;
import de.callaria.support.pr.api.utils.PrintUtils;
import de.callaria.support.pr.api.utils.TimePeriodDetails;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.domain.json.JsonDeserializer;
import de.callaria.support.pr.domain.json.JsonSerializer;
import de.callaria.support.pr.domain.pension.AbstractPension;
import de.callaria.support.pr.domain.pension.AntragsRuhestand;
import de.callaria.support.pr.domain.pension.Dienstunfaehigkeit;
import de.callaria.support.pr.domain.pension.EngagierterRuhestand;
import de.callaria.support.pr.domain.service.KindererziehungszeitenService;
import de.callaria.support.pr.domain.service.MindestversorgungService;
import de.callaria.support.pr.domain.service.RuhegehaltsabschlagService;
import de.callaria.support.pr.domain.service.RuhegehaltsberechnungAktuellesRechtService;
import de.callaria.support.pr.domain.service.RuhegehaltsberechnungAltesRechtService;
import de.callaria.support.pr.domain.service.RuhegehaltsfaehigeZeitenService;
import de.callaria.support.pr.domain.service.ValidationService;
import de.callaria.support.pr.domain.timeperiod.Para_13_Zurechnungszeit_DDU;
import de.callaria.support.pr.domain.timeperiod.TimePeriod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonParseException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Berechnungen mit von Hand nachgerechneten Zahlen (Besoldungstabelle Bund ab 01.03.2024)
 */
class PensionBerechnungTest {

	/**
	 * Runs once before all tests of the class. The registry is a singleton, so these registrations
	 * stay in place for every test.
	 */
	@BeforeAll
	static void registerServices() {
		// wie die LifeCyleManager mit den injizierten DS-Services
		ServiceRegistry r = ServiceRegistry.getInstance();
		// Each service is registered under its interface name as a plain string, so a misspelled
		// key is not caught at compile time.
		r.setService("IValidationService", new ValidationService());
		r.setService("IKindererziehungszeitenService", new KindererziehungszeitenService());
		r.setService("IMindestversorgungService", new MindestversorgungService());
		r.setService("IRuhegehaltsabschlagService", new RuhegehaltsabschlagService());
		r.setService("IRuhegehaltsberechnungAktuellesRechtService", new RuhegehaltsberechnungAktuellesRechtService());
		r.setService("IRuhegehaltsberechnungAltesRechtService", new RuhegehaltsberechnungAltesRechtService());
		r.setService("IRuhegehaltsfaehigeZeitenService", new RuhegehaltsfaehigeZeitenService());
	}

	/**
	 * Builds a new, lenient SimpleDateFormat in the default time zone on every call. A checked
	 * ParseException is wrapped as an unchecked IllegalArgumentException so that tests can call d
	 * inline.
	 */
	static Date d(String text) {
		try {
			return new SimpleDateFormat("dd.MM.yyyy").parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Generic so that the concrete pension subtype comes back without a cast. It overwrites the
	 * person with fixed names, the three parsed dates and Besoldung A 9 Stufe 5, and returns the
	 * same object it was given.
	 */
	static <P extends AbstractPension> P pension(P pension, String geburt, String beginn, String ruhestand) {
		Person p = new Person();
		p.setName("Muster");
		p.setVorname("Erika");
		p.setDateOfBirth(d(geburt));
		p.setDateOfSubstantiation(d(beginn));
		p.setDateOfRetirement(d(ruhestand));
		p.setBesoldung(new Besoldung("A 9", 5));
		pension.setPerson(p);
		return pension;
	}

	@Test
	void dienstunfaehigkeitMitZurechnungszeit() {
		Dienstunfaehigkeit du = pension(new Dienstunfaehigkeit(), "15.05.1975", "01.09.2000", "01.06.2025");
		// One full-time period that ends on the day before retirement. Only periods added this way
		// count as service, not the date the civil service relationship began.
		du.addTimePeriod(new TimePeriod(d("01.09.2000"), d("31.05.2025"), 1f, "Beamter"));
		assertTrue(du.validate().isSuccess(), du.validate().toString());
		// 60 vollendet am 14.05.2035 -> Ende 31.05.2035; 01.06.2025-31.05.2035 = 3652 Tage x 2/3 = 2435 = 6 J. 245 T.
		assertEquals("31.05.2035", PrintUtils.formatValue(du.getZurechungszeitEndDate()));
		TimePeriodDetails z = du.calculateZurechnungzeit_Para_13_BeamtVG();
		assertEquals(2435, z.getAmountOfDays());
		assertEquals(6, z.getYears());
		assertEquals(245, z.getDays());
		// The calculated Zurechnungszeit appears as the second entry of getTimePeriods, after the
		// period that was added by hand.
		assertInstanceOf(Para_13_Zurechnungszeit_DDU.class, du.getTimePeriods().get(1));
		// 9039 Tage Dienst + 2435 = 11474 Tage; 11474 / 365 x 1,79375 = 56,3876 -> 56,39
		assertEquals(11474, du.calculateRuhegehaltsfaehigeDienstzeiten_Para_14().getAmountOfDays());
		assertEquals(56.39f, du.calculateRuhegehaltssatz_Para_14_1_Neue_Fassung(), 0.001f);
		// Abschlag bis 65 (01.06.2040): 5479 Tage x 3,6 / 365 = 54,04 -> höchstens 10,8
		assertEquals(10.8f, du.calculateAbschlag_Para_14_BeamtVG(), 0.001f);
		// Dienstunfaehigkeit is expected to produce neither an Abschlag hint nor a § 85
		// comparison, and no child-rearing supplement without children.
		assertFalse(du.hasHintForAbschlag_Para_14_BeamtVG());
		assertFalse(du.isVergleichsberechnungBeamtVG_PARA_85());
		assertNull(du.getKindererziehungsZuschlag());
		assertEquals(1.7f, du.getFaktorAbzugPflegeleistungNachBeamtVG_50_f(), 0.0001f);
	}

	@Test
	void antragsruhestandMitGekapptemAbschlag() {
		AntragsRuhestand ar = pension(new AntragsRuhestand(), "10.03.1965", "01.09.1985", "01.04.2028");
		// Service counts only from 01.09.1992, although the relationship begins in 1985.
		// Retirement starts exactly at the application age limit.
		ar.addTimePeriod(new TimePeriod(d("01.09.1992"), d("31.03.2028"), 1f, "Beamter"));
		// Regelaltersgrenze 67 -> 01.04.2032, Antragsaltersgrenze 63 -> 01.04.2028
		assertEquals("01.04.2032", ar.getPerson().getPrintableDateOfLegalRetirement());
		assertEquals("01.04.2028", ar.getPerson().getPrintableDateOfRequestRetirement());
		// 1461 Tage x 3,6 / 365 = 14,41 -> höchstens 14,4
		assertEquals(1461, ServiceRegistry.getInstance().getRuhegehaltsabschlagService()
				.calculateTimePeriodForVersorgungsabschlag(ar).getAmountOfDays());
		// Abschlag and maximum are equal here because the raw 14.41 is above the cap and is cut to
		// 14.4.
		assertEquals(14.4f, ar.calculateAbschlag_Para_14_BeamtVG(), 0.001f);
		assertEquals(14.4f, ar.calculateMaxAbschlag_Para_14_BeamtVG(), 0.001f);
		// schwerbehindert: abschlagsfrei mit 65 (01.04.2030): 730 Tage -> 7,2, höchstens 10,8
		ar.getPerson().setSchwerbehindert(true);
		assertEquals(7.2f, ar.calculateAbschlag_Para_14_BeamtVG(), 0.001f);
		assertEquals(10.8f, ar.calculateMaxAbschlag_Para_14_BeamtVG(), 0.001f);
	}

	@Test
	void engagierterRuhestandMitHinweis() {
		EngagierterRuhestand er = pension(new EngagierterRuhestand(), "20.07.1968", "01.09.1988", "01.08.2024");
		er.addTimePeriod(new TimePeriod(d("01.09.1988"), d("31.07.2024"), 1f, "Beamter"));
		assertTrue(er.validate().isSuccess(), er.validate().toString());
		// bis 65 (01.08.2033): 3287 Tage x 3,6 / 365 = 32,42 -> 10,8; Ausgleichsbetrag: Hinweis statt Abschlag
		assertTrue(er.hasHintForAbschlag_Para_14_BeamtVG());
		// For this type the pension method returns exactly 0, with no tolerance, while the service
		// called below still computes the full, capped 10.8.
		assertEquals(0f, er.calculateAbschlag_Para_14_BeamtVG());
		assertEquals(10.8f, ServiceRegistry.getInstance().getRuhegehaltsabschlagService()
				.calculateAbschlag_Para_14_BeamtVG(er), 0.001f);
		assertEquals(3287, ServiceRegistry.getInstance().getRuhegehaltsabschlagService()
				.calculateTimePeriodForVersorgungsabschlag(er).getAmountOfDays());
	}

	@Test
	void vergleichsberechnungMitDienstVor1992() {
		AntragsRuhestand ar = pension(new AntragsRuhestand(), "15.06.1956", "01.09.1974", "01.05.2022");
		// Two periods split at the 1991/1992 boundary, the later one weighted 0.5 as part-time, so
		// that service before 1992 is present.
		ar.setTimePeriods(List.of(new TimePeriod(d("01.09.1974"), d("31.12.1991"), 1f, "Vollzeit"),
				new TimePeriod(d("01.01.1992"), d("30.04.2022"), 0.5f, "Teilzeit")));
		assertTrue(ar.isVergleichsberechnungBeamtVG_PARA_85());
		// bis 1991: 6331 Tage = 17 J. 126 T. -> 17 Jahre: 35 + 7 x 2 = 49
		assertEquals(49f, ServiceRegistry.getInstance().getRuhegehaltsberechnungAltesRechtService()
				.calculateRuhegehaltssatz_Bis_1991(ar));
		// ab 1992: 11078 Tage x 0,5 = 5539 = 15 J. 64 T. -> 15
		assertEquals(15f, ServiceRegistry.getInstance().getRuhegehaltsberechnungAltesRechtService()
				.calculateRuhegehaltssatz_Ab_1992(ar));
		// (49 + 15) x 0,95667 = 61,2269 -> 61,23; § 14: 11870 / 365 x 1,79375 = 58,33
		assertEquals(61.23f, ar.calculateRuhegehaltssatz_Para_85_Vergleichsberechnung(), 0.001f);
		assertEquals(58.33f, ar.calculateRuhegehaltssatz_Para_14_1_Neue_Fassung(), 0.001f);
		// The overall rate picks 61.23 from § 85 over 58.33 from § 14.
		assertEquals(61.23f, ar.calculateRuhegehaltssatz(), 0.001f);
		// Regelaltersgrenze 1956: 65 + 10 Monate -> 01.05.2022, kein Abschlag
		assertEquals(0f, ar.calculateAbschlag_Para_14_BeamtVG());
	}

	@Test
	void kindererziehungszuschlagVorUndNach1992() {
		AntragsRuhestand ar = pension(new AntragsRuhestand(), "10.03.1965", "01.09.1985", "01.04.2032");
		// The third argument is the region of the pension value, "West" or "Ost". jsonRoundTrip
		// reads it back through getRentenwert.
		ar.getPerson().getKinder().add(new Kind("Anna", d("10.05.1990"), "West"));
		ar.getPerson().getKinder().add(new Kind("Ben", d("03.02.1995"), "Ost"));
		IKindererziehungszeitenZuschlag kez = ar.getKindererziehungsZuschlag();
		// Anna, born 1990, lands in the pre-1992 list: 30 months starting on the first day of the
		// next month, 01.06.1990, which runs to 30.11.1992.
		IKindererziehungszeit anna = kez.getKindererziehungszeitenVor1992().get(0);
		assertEquals(30, anna.getZulageMonths());
		assertEquals("01.06.1990", PrintUtils.formatValue(anna.getStartDate()));
		assertEquals("30.11.1992", PrintUtils.formatValue(anna.getEndDate()));
		// Ben, born 1995, lands in the post-1991 list with 36 months, from 01.03.1995 to
		// 28.02.1998.
		IKindererziehungszeit ben = kez.getKindererziehungszeitenNach1991().get(0);
		assertEquals(36, ben.getZulageMonths());
		assertEquals("01.03.1995", PrintUtils.formatValue(ben.getStartDate()));
		assertEquals("28.02.1998", PrintUtils.formatValue(ben.getEndDate()));
		// (30 + 36) x 0,0833 x 39,32 = 216,17
		assertEquals(216.17f, kez.calculateKindererziehungszuschlag(ar), 0.001f);
	}

	@Test
	void unterschiedsbetragUndMindestversorgung() {
		AntragsRuhestand ar = pension(new AntragsRuhestand(), "10.03.1965", "01.09.1985", "01.04.2032");
		Person p = ar.getPerson();
		// Stage for a spouse in public service, with 3 children. These inputs feed the difference
		// amount, the pensionable pay and the minimum pension checked below.
		p.setFamilienzuschlag(new Familienzuschlag(Familienzuschlag.STUFE_EHEGATTE_OED, 3));
		p.setAmtszulage(new Amtszulage(100f));
		p.setSonstigeZulage(new SonstigeZulage(50f));
		// 2 x 146,38 + 1 x 456,06 = 748,82; ein Kind 146,38
		assertEquals(748.82f, ar.getBesoldungstabelle().getSalaryForUnterschiedbetrag(3), 0.001f);
		assertEquals(146.38f, ar.getBesoldungstabelle().getSalaryForUnterschiedbetrag(1), 0.001f);
		// A 9/5 3946,56 + 171,28 / 2 + 100 + 50 = 4182,20
		assertEquals(4182.20f, ar.calculateRuhegehaltsfaehigenDienstbezug(), 0.001f);
		// 4182,20 x 0,9901 x 0,35 = 1449,28; (3157,76 + 85,64) x 0,9901 x 0,65 + 30,68 = 2118,02
		assertEquals(1449.28f, ar.getAmtsabhaengigeMindestversorgung(), 0.001f);
		assertEquals(2118.02f, ar.getAmtsunabhaengigeMindestversorgung(), 0.001f);
		// The minimum pension is the higher of the two values, here the one that does not depend
		// on the office.
		assertEquals(2118.02f, ar.calculateMindestversorgung(), 0.001f);
	}

	@Test
	void jsonRoundTrip() {
		Dienstunfaehigkeit du = pension(new Dienstunfaehigkeit(), "15.05.1975", "01.09.2000", "01.06.2025");
		// A part-time factor, a child, a Familienzuschlag and the disability flag are set so that
		// the JSON carries more than the default values.
		du.addTimePeriod(new TimePeriod(d("01.09.2000"), d("31.05.2025"), 0.75f, "Teilzeit"));
		du.getPerson().getKinder().add(new Kind("Anna", d("10.05.1990"), "Ost"));
		du.getPerson().setFamilienzuschlag(new Familienzuschlag(1, 2));
		du.getPerson().setSchwerbehindert(true);
		String json = JsonSerializer.serializeToJson(du);
		// Checks the type discriminator with a space after the colon and a birth date written as
		// dd.MM.yyyy.
		assertTrue(json.contains("\"typ\": \"Dienstunfaehigkeit\"") && json.contains("\"15.05.1975\""), json);
		IPension back = JsonDeserializer.deserializeFromJson(json);
		assertInstanceOf(Dienstunfaehigkeit.class, back);
		// The second serialization must match the first string exactly, so field order and
		// formatting must survive deserialization unchanged.
		assertEquals(json, JsonSerializer.serializeToJson(back));
		assertEquals(2, back.getTimePeriods().size()); // Zeitraum + berechnete Zurechnungszeit
		assertEquals("Ost", back.getPerson().getKinder().get(0).getRentenwert());
		// Both truncated JSON and an unknown type name must end in a JsonParseException.
		assertThrows(JsonParseException.class, () -> JsonDeserializer.deserializeFromJson("{\"typ\": \"Antrags"));
		assertThrows(JsonParseException.class, () -> JsonDeserializer.deserializeFromJson("{\"typ\": \"Unbekannt\"}"));
	}

	@Test
	void validierungLehntFalscheEingabenAb() {
		// A pension without a person reports all three missing inputs in one result, not only the
		// first one.
		List<String> leer = new AntragsRuhestand().validate().getMessages();
		assertTrue(leer.contains("Das Geburtsdatum fehlt."), leer.toString());
		assertTrue(leer.contains("Der Beginn des Ruhestands fehlt."), leer.toString());
		assertTrue(leer.contains("Die Besoldungsgruppe fehlt."), leer.toString());

		// Start of the relationship (2030) after retirement (2028), Stufe 9 beyond the 8 Stufen of
		// A 9, and a period that ends before it starts: all three are collected together.
		AntragsRuhestand ar = pension(new AntragsRuhestand(), "10.03.1965", "01.09.2030", "01.04.2028");
		ar.getPerson().setBesoldung(new Besoldung("A 9", 9));
		ar.addTimePeriod(new TimePeriod(d("01.09.2000"), d("31.08.1999"), 1f, "Beamter"));
		ValidationResult result = ar.validate();
		assertFalse(result.isSuccess());
		assertTrue(result.getMessages().contains("Der Ruhestand beginnt vor der Begründung des Beamtenverhältnisses."));
		assertTrue(result.getMessages().contains("Die Stufe 9 gibt es in der Besoldungsgruppe A 9 nicht (Stufen 1 bis 8)."));
		assertTrue(result.getMessages().contains("Zeitraum 1: Das Ende (31.08.1999) liegt vor dem Beginn (01.09.2000)."));
		// A group missing from the pay table, and retirement one year before the application age
		// limit of 01.04.2028. The messages are compared as exact strings.
		ar.getPerson().setBesoldung(new Besoldung("B 3", 1));
		ar.getPerson().setDateOfRetirement(d("01.04.2027"));
		List<String> messages = ar.validate().getMessages();
		assertTrue(messages.contains("Die Besoldungsgruppe \"B 3\" ist in der Besoldungstabelle nicht enthalten."));
		assertTrue(messages.contains("Der Ruhestand auf Antrag ist frühestens ab dem 01.04.2028 möglich (Antragsaltersgrenze)."));
	}
}
