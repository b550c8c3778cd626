/*
 * Wraps one pensionable official allowance as a monthly euro amount, which is zero until it is
 * set.
 */
package de.callaria.support.pr.api.besoldung;

/**
 * Ruhegehaltfähige Amtszulage (Monatsbetrag in Euro)
 */
public class Amtszulage {

	private float zulage;

	public Amtszulage() {
	}

	public Amtszulage(float zulage) {
		this.zulage = zulage;
	}

	public float getZulage() {
		return zulage;
	}

	public void setZulage(float zulage) {
		this.zulage = zulage;
	}
}
