/*
 * Wraps one other pensionable allowance as a monthly euro amount, which is zero until it is set.
 */
package de.callaria.support.pr.api.besoldung;

/**
 * Sonstige ruhegehaltfähige Zulage (Monatsbetrag in Euro)
 */
public class SonstigeZulage {

	private float salary;

	public SonstigeZulage() {
	}

	public SonstigeZulage(float salary) {
		this.salary = salary;
	}

	public float getSalary() {
		return salary;
	}

	public void setSalary(float salary) {
		this.salary = salary;
	}
}
