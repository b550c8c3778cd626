/*
 * Holds one child's name, birth date and pension-value region as a mutable bean. The region
 * defaults to the West constant unless the three-argument constructor or the setter replaces it.
 */
package de.callaria.support.pr.api;

import java.util.Date;

/**
 * Ein Kind für den Kindererziehungszuschlag: Name, Geburtsdatum, Rentenwert ("West" oder "Ost")
 */
public class Kind {

	public static final String RENTENWERT_WEST = "West";
	public static final String RENTENWERT_OST = "Ost";

	private String name;
	private Date dateOfBirth;
	/**
	 * The no-argument constructor keeps this West default; the full constructor overwrites it,
	 * even with null.
	 */
	private String rentenwert = RENTENWERT_WEST;

	public Kind() {
	}

	public Kind(String name, Date dateOfBirth, String rentenwert) {
		this.name = name;
		this.dateOfBirth = dateOfBirth;
		this.rentenwert = rentenwert;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getRentenwert() {
		return rentenwert;
	}

	public void setRentenwert(String rentenwert) {
		this.rentenwert = rentenwert;
	}
}
