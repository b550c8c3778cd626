/*
 * Holds the personal data of a pension forecast and derives the retirement dates from the birth
 * date. Each age-limit getter delegates to TimePeriodCalculator.getDateOfAgeLimit, which moves to
 * the first of the month after the limit is reached, and returns null while no birth date is set.
 * The String and Printable getters format these dates through PrintUtils and give an empty string
 * for null. Pay components start as empty objects and the child list starts empty, so callers get
 * non-null defaults until a setter replaces them.
 */
package de.callaria.support.pr.api;

import de.callaria.support.pr.api.besoldung.Amtszulage;
import de.callaria.support.pr.api.besoldung.Besoldung;
import de.callaria.support.pr.api.besoldung.Familienzuschlag;
import de.callaria.support.pr.api.besoldung.SonstigeZulage;
import de.callaria.support.pr.api.utils.PrintUtils;
import de.callaria.support.pr.api.utils.TimePeriodCalculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Die Person der Versorgungsprognose mit ihren Eckdaten; die Altersgrenzen nach §§ 51, 52 BBG.
 * Ruhestandsbeginn ist jeweils der Erste des Monats nach dem Monat, in dem die Grenze erreicht wird.
 */
public class Person {

	/**
	 * Within this class the 67-year limit is used only for births from 1964 on; earlier birth
	 * years are computed month by month in getDateOfLegalRetirement.
	 */
	public static final int REGELALTERSGRENZE = 67;
	public static final int ANTRAGSALTERSGRENZE = 63;
	public static final int ANTRAGSALTERSGRENZE_SCHWERBEHINDERT = 62;
	public static final int ABSCHLAGSFREI_SCHWERBEHINDERT = 65;
	public static final int BESONDERE_ALTERSGRENZE = 62;

	private String name;
	private String vorname;
	private Date dateOfBirth;
	private Date dateOfSubstantiation;
	private Date dateOfRetirement;
	/**
	 * These defaults mean a freshly created person reads as group null, step 0, family allowance
	 * level 0 and allowances of 0 rather than null.
	 */
	private Besoldung besoldung = new Besoldung();
	private Familienzuschlag familienzuschlag = new Familienzuschlag();
	private Amtszulage amtszulage = new Amtszulage();
	private SonstigeZulage sonstigeZulage = new SonstigeZulage();
	private boolean schwerbehindert;
	private boolean besondereAltersgrenze;
	private List<Kind> kinder = new ArrayList<>();

	/**
	 * Regelaltersgrenze nach § 51 BBG: vor 1947 geboren 65, 1947-1958 65 + 1 Monat je Jahr nach 1946,
	 * 1959-1963 66 + 2 Monate je Jahr nach 1958, ab 1964 67 Jahre
	 */
	public Date getDateOfLegalRetirement() {
		if (dateOfBirth == null) {
			return null;
		}
		// The birth year is taken in the system default time zone, the same zone
		// TimePeriodCalculator uses when converting back.
		int year = TimePeriodCalculator.toLocalDate(dateOfBirth).getYear();
		int months;
		if (year < 1947) {
			months = 65 * 12;
		} else if (year <= 1958) {
			months = 65 * 12 + (year - 1946);
		} else if (year <= 1963) {
			months = 66 * 12 + 2 * (year - 1958);
		} else {
			months = REGELALTERSGRENZE * 12;
		}
		// Splits the month total back into years and months, e.g. 784 becomes 65 years and 4
		// months, before the age limit is shifted to the first of the following month.
		return TimePeriodCalculator.getDateOfAgeLimit(dateOfBirth, months / 12, months % 12);
	}

	/** Antragsaltersgrenze nach § 52 BBG: 63, schwerbehindert 62 */
	public Date getDateOfRequestRetirement() {
		// The severe-disability flag selects 62 instead of 63 years; no months are added in either
		// case.
		return ageLimit(schwerbehindert ? ANTRAGSALTERSGRENZE_SCHWERBEHINDERT : ANTRAGSALTERSGRENZE);
	}

	/** besondere Altersgrenze (z.B. Polizeivollzugsdienst) */
	public Date getDateOfSpecialLegalRetirement() {
		return ageLimit(BESONDERE_ALTERSGRENZE);
	}

	/** abschlagsfreier Ruhestand bei Schwerbehinderung mit 65 */
	public Date getDateOfLegalRetirementForSchwerbehinderung() {
		return ageLimit(ABSCHLAGSFREI_SCHWERBEHINDERT);
	}

	/**
	 * Null-safe helper for whole-year limits with zero extra months.
	 */
	private Date ageLimit(int years) {
		return dateOfBirth == null ? null : TimePeriodCalculator.getDateOfAgeLimit(dateOfBirth, years, 0);
	}

	public String getDateOfBirthString() {
		return PrintUtils.formatValue(dateOfBirth);
	}

	public String getDateOfSubstantiationString() {
		return PrintUtils.formatValue(dateOfSubstantiation);
	}

	public String getDateOfRetirementString() {
		return PrintUtils.formatValue(dateOfRetirement);
	}

	public String getPrintableDateOfLegalRetirement() {
		return PrintUtils.formatValue(getDateOfLegalRetirement());
	}

	public String getPrintableDateOfRequestRetirement() {
		return PrintUtils.formatValue(getDateOfRequestRetirement());
	}

	public String getPrintableDateOfSpecialLegalRetirement() {
		return PrintUtils.formatValue(getDateOfSpecialLegalRetirement());
	}

	public String getPrintableDateOfLegalRetirementForSchwerbehinderung() {
		return PrintUtils.formatValue(getDateOfLegalRetirementForSchwerbehinderung());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVorname() {
		return vorname;
	}

	public void setVorname(String vorname) {
		this.vorname = vorname;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/** Begründung des Beamtenverhältnisses, aus dem die Versorgung gewährt wird */
	public Date getDateOfSubstantiation() {
		return dateOfSubstantiation;
	}

	public void setDateOfSubstantiation(Date dateOfSubstantiation) {
		this.dateOfSubstantiation = dateOfSubstantiation;
	}

	/** Beginn des Ruhestands */
	public Date getDateOfRetirement() {
		return dateOfRetirement;
	}

	public void setDateOfRetirement(Date dateOfRetirement) {
		this.dateOfRetirement = dateOfRetirement;
	}

	public Besoldung getBesoldung() {
		return besoldung;
	}

	public void setBesoldung(Besoldung besoldung) {
		this.besoldung = besoldung;
	}

	public Familienzuschlag getFamilienzuschlag() {
		return familienzuschlag;
	}

	public void setFamilienzuschlag(Familienzuschlag familienzuschlag) {
		this.familienzuschlag = familienzuschlag;
	}

	public Amtszulage getAmtszulage() {
		return amtszulage;
	}

	public void setAmtszulage(Amtszulage amtszulage) {
		this.amtszulage = amtszulage;
	}

	public SonstigeZulage getSonstigeZulage() {
		return sonstigeZulage;
	}

	public void setSonstigeZulage(SonstigeZulage sonstigeZulage) {
		this.sonstigeZulage = sonstigeZulage;
	}

	public boolean isSchwerbehindert() {
		return schwerbehindert;
	}

	public void setSchwerbehindert(boolean schwerbehindert) {
		this.schwerbehindert = schwerbehindert;
	}

	public boolean isBesondereAltersgrenze() {
		return besondereAltersgrenze;
	}

	public void setBesondereAltersgrenze(boolean besondereAltersgrenze) {
		this.besondereAltersgrenze = besondereAltersgrenze;
	}

	/** Kinder für den Kindererziehungszuschlag */
	public List<Kind> getKinder() {
		return kinder;
	}

	public void setKinder(List<Kind> kinder) {
		// A null argument is replaced by a new empty list, so getKinder never returns null. A
		// non-null list is stored by reference, so later changes the caller makes to it show up
		// here.
		this.kinder = kinder == null ? new ArrayList<>() : kinder;
	}
}
