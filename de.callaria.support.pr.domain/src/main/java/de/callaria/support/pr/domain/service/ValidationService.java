/*
 * Checks a pension's inputs and collects German messages in one ValidationResult instead of
 * stopping at the first problem. Only a missing person ends the check early. The checks cover
 * personal data and date order, and the earliest allowed date for application retirement and
 * Engagierter Ruhestand. They also cover pay group, step and supplements against the pension's pay
 * table, each entered period and each child. A result that is not successful is also logged at
 * info level.
 */
package de.callaria.support.pr.domain.service;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.ITimePeriod;
import de.callaria.support.pr.api.Kind;
import de.callaria.support.pr.api.Person;
import de.callaria.support.pr.api.besoldung.Besoldung;
import de.callaria.support.pr.api.besoldung.Besoldungstabelle;
import de.callaria.support.pr.api.besoldung.Familienzuschlag;
import de.callaria.support.pr.api.service.IValidationService;
import de.callaria.support.pr.api.utils.PrintUtils;
import de.callaria.support.pr.api.utils.TimePeriodCalculator;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.domain.pension.AntragsRuhestand;
import de.callaria.support.pr.domain.pension.EngagierterRuhestand;
import de.callaria.support.pr.domain.timeperiod.Para_13_Zurechnungszeit_DDU;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Prüft die Eingaben und meldet fehlende oder unmögliche Angaben in deutschen Sätzen
 */
public class ValidationService implements IValidationService {

	private static final Logger LOG = Logger.getLogger(ValidationService.class);

	/** Engagierter Ruhestand nach § 4 BEDBPStruktG frühestens mit 55 */
	public static final int MINDESTALTER_ENGAGIERTER_RUHESTAND = 55;

	@Override
	public ValidationResult validate(IPension pension) {
		ValidationResult result = new ValidationResult();
		Person person = pension.getPerson();
		if (person == null) {
			result.addMessage("Es sind keine Angaben zur Person erfasst.");
			// Without a person nothing else can be checked, so the result returns with this single
			// message.
			return result;
		}
		if (isBlank(person.getName())) {
			result.addMessage("Der Name fehlt.");
		}
		if (isBlank(person.getVorname())) {
			result.addMessage("Der Vorname fehlt.");
		}
		Date geburt = person.getDateOfBirth();
		Date begruendung = person.getDateOfSubstantiation();
		Date ruhestand = person.getDateOfRetirement();
		if (geburt == null) {
			result.addMessage("Das Geburtsdatum fehlt.");
		}
		if (begruendung == null) {
			result.addMessage("Das Datum der Begründung des Beamtenverhältnisses fehlt.");
		}
		if (ruhestand == null) {
			result.addMessage("Der Beginn des Ruhestands fehlt.");
		}
		// "Not after" means equal dates also fail; the same holds for the retirement date against
		// the substantiation date.
		if (geburt != null && begruendung != null && !begruendung.after(geburt)) {
			result.addMessage("Die Begründung des Beamtenverhältnisses liegt vor dem Geburtsdatum.");
		}
		if (begruendung != null && ruhestand != null && !ruhestand.after(begruendung)) {
			result.addMessage("Der Ruhestand beginnt vor der Begründung des Beamtenverhältnisses.");
		}
		// Each helper appends to the same result; their order only sets the order of the messages.
		validateRuhestandsart(pension, person, result);
		validateBezuege(pension.getBesoldungstabelle(), person, result);
		// For a Dienstunfaehigkeit the list may include the computed Zurechnungszeit, which
		// validateZeiten skips.
		validateZeiten(pension.getTimePeriods(), ruhestand, result);
		validateKinder(person.getKinder(), result);
		if (!result.isSuccess()) {
			LOG.info("Eingaben unvollständig: " + result.getMessages());
		}
		return result;
	}

	private static void validateRuhestandsart(IPension pension, Person person, ValidationResult result) {
		// Both rules need the birth and retirement dates; a missing date was already reported
		// above.
		if (person.getDateOfBirth() == null || person.getDateOfRetirement() == null) {
			return;
		}
		// Application retirement is checked against the person's earliest application date unless
		// a special age limit applies. Retiring on that date passes, because before is strict.
		if (pension instanceof AntragsRuhestand && !person.isBesondereAltersgrenze()
				&& person.getDateOfRetirement().before(person.getDateOfRequestRetirement())) {
			result.addMessage("Der Ruhestand auf Antrag ist frühestens ab dem "
					+ person.getPrintableDateOfRequestRetirement() + " möglich (Antragsaltersgrenze).");
		}
		// Retiring exactly on the 55th-birthday limit passes; only earlier dates fail.
		if (pension instanceof EngagierterRuhestand && person.getDateOfRetirement().before(TimePeriodCalculator
				.getDateOfAgeLimit(person.getDateOfBirth(), MINDESTALTER_ENGAGIERTER_RUHESTAND, 0))) {
			result.addMessage("Der Engagierte Ruhestand ist erst nach Vollendung des "
					+ MINDESTALTER_ENGAGIERTER_RUHESTAND + ". Lebensjahres möglich.");
		}
	}

	private static void validateBezuege(Besoldungstabelle tabelle, Person person, ValidationResult result) {
		Besoldung besoldung = person.getBesoldung();
		// The three pay-group checks exclude each other: a missing group hides the unknown-group
		// check, and an unknown group hides the step check.
		if (besoldung == null || isBlank(besoldung.getBesoldungsgruppe())) {
			result.addMessage("Die Besoldungsgruppe fehlt.");
		} else if (tabelle.getAnzahlStufen(besoldung.getBesoldungsgruppe()) == 0) {
			result.addMessage("Die Besoldungsgruppe \"" + besoldung.getBesoldungsgruppe()
					+ "\" ist in der Besoldungstabelle nicht enthalten.");
		} else if (!tabelle.hasGrundgehalt(besoldung)) {
			result.addMessage("Die Stufe " + besoldung.getStufe() + " gibt es in der Besoldungsgruppe "
					+ besoldung.getBesoldungsgruppe() + " nicht (Stufen 1 bis "
					+ tabelle.getAnzahlStufen(besoldung.getBesoldungsgruppe()) + ").");
		}
		Familienzuschlag familienzuschlag = person.getFamilienzuschlag();
		// A missing supplement, or a level outside STUFE_LEDIG to STUFE_EHEGATTE_OED, fails; the
		// child count is checked only when the level is valid.
		if (familienzuschlag == null || familienzuschlag.getStufe() < Familienzuschlag.STUFE_LEDIG
				|| familienzuschlag.getStufe() > Familienzuschlag.STUFE_EHEGATTE_OED) {
			result.addMessage("Die Stufe des Familienzuschlags muss 0, 1 oder 2 sein.");
		} else if (familienzuschlag.getAnzahlKinder() < 0) {
			result.addMessage("Die Anzahl der Kinder im Familienzuschlag darf nicht negativ sein.");
		}
		// Allowances are optional; only a present negative value is reported.
		if (person.getAmtszulage() != null && person.getAmtszulage().getZulage() < 0) {
			result.addMessage("Die Amtszulage darf nicht negativ sein.");
		}
		if (person.getSonstigeZulage() != null && person.getSonstigeZulage().getSalary() < 0) {
			result.addMessage("Die sonstige Zulage darf nicht negativ sein.");
		}
	}

	private static void validateZeiten(List<ITimePeriod> zeiten, Date ruhestand, ValidationResult result) {
		// Periods are numbered from 1 in the messages, counting only entered periods so that the
		// numbers match the user's entries.
		int nr = 0;
		for (ITimePeriod zeit : zeiten) {
			if (zeit instanceof Para_13_Zurechnungszeit_DDU) {
				continue;
			}
			nr++;
			// A period missing either date gets one message and no further checks, because the
			// comparisons below need both dates.
			if (zeit.getStartDate() == null || zeit.getEndDate() == null) {
				result.addMessage("Zeitraum " + nr + ": Beginn oder Ende fehlt.");
				continue;
			}
			if (zeit.getEndDate().before(zeit.getStartDate())) {
				result.addMessage("Zeitraum " + nr + ": Das Ende (" + PrintUtils.formatValue(zeit.getEndDate())
						+ ") liegt vor dem Beginn (" + PrintUtils.formatValue(zeit.getStartDate()) + ").");
			}
			// A period that ends on the retirement date also fails; it must end the day before at
			// the latest.
			if (ruhestand != null && !zeit.getEndDate().before(ruhestand)) {
				result.addMessage("Zeitraum " + nr + ": Er endet nicht vor dem Beginn des Ruhestands.");
			}
			// A factor of 1 is allowed and 0 is not. Example: 0.5 passes and 1.2 fails.
			if (zeit.getFactor() <= 0f || zeit.getFactor() > 1f) {
				result.addMessage("Zeitraum " + nr + ": Der Faktor muss größer als 0 und höchstens 1 sein.");
			}
		}
		// When no entered periods remain, which includes an empty list, there is no service.
		if (nr == 0) {
			result.addMessage("Es ist keine ruhegehaltfähige Dienstzeit erfasst.");
		}
	}

	private static void validateKinder(List<Kind> kinder, ValidationResult result) {
		int nr = 0;
		// Children are numbered from 1 in the messages, and each child can produce up to three
		// messages.
		for (Kind kind : kinder) {
			nr++;
			if (isBlank(kind.getName())) {
				result.addMessage("Kind " + nr + ": Der Name fehlt.");
			}
			if (kind.getDateOfBirth() == null) {
				result.addMessage("Kind " + nr + ": Das Geburtsdatum fehlt.");
			}
			// Case is ignored in the comparison, and a null value fails both comparisons and is
			// reported.
			if (!Kind.RENTENWERT_WEST.equalsIgnoreCase(kind.getRentenwert())
					&& !Kind.RENTENWERT_OST.equalsIgnoreCase(kind.getRentenwert())) {
				result.addMessage("Kind " + nr + ": Der Rentenwert muss \"West\" oder \"Ost\" sein.");
			}
		}
	}

	private static boolean isBlank(String text) {
		// Text that is only whitespace counts as blank.
		return text == null || text.trim().isEmpty();
	}
}
