/*
 * Loads the federal pay table lazily from a properties resource next to this class. It caches the
 * table in a static field for all later calls.
 */
package de.callaria.support.pr.domain.besoldung;

import de.callaria.support.pr.api.besoldung.Besoldungstabelle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Lädt die Besoldungstabelle (Bund) aus der Datendatei dieses Bundles
 */
public final class BesoldungstabelleBund {

	public static final String RESOURCE = "besoldungstabelle_bund.properties";

	private static Besoldungstabelle tabelle;

	private BesoldungstabelleBund() {
	}

	/**
	 * Synchronized, so only one thread reads the resource. A failed load leaves the field null, so
	 * the next call tries again.
	 */
	public static synchronized Besoldungstabelle getBesoldungstabelle() {
		if (tabelle == null) {
			try (InputStream in = BesoldungstabelleBund.class.getResourceAsStream(RESOURCE)) {
				if (in == null) {
					throw new IllegalStateException("Besoldungstabelle nicht gefunden: " + RESOURCE);
				}
				Properties properties = new Properties();
				// The UTF-8 reader replaces the ISO-8859-1 decoding that
				// Properties.load(InputStream) would apply, so umlauts are read correctly.
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				tabelle = new Besoldungstabelle(properties);
			} catch (IOException e) {
				throw new IllegalStateException("Besoldungstabelle nicht lesbar: " + e.getMessage(), e);
			}
		}
		return tabelle;
	}
}
