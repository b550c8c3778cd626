package de.callaria.support.pr.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EingabeTest {

	@Test
	void datumWirdStrengGelesen() {
		assertEquals("01.03.1965", Eingabe.datum(Eingabe.datum("Geburtsdatum", " 1.3.1965 ")));
		assertNull(Eingabe.datum("Geburtsdatum", "  "));
		for (String falsch : new String[] {"31.02.2000", "01.13.2000", "1965-03-01", "01.03.65", "01.03.1965x"}) {
			final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
					() -> Eingabe.datum("Geburtsdatum", falsch));
			assertTrue(e.getMessage().startsWith("Geburtsdatum: \"" + falsch + "\""), e.getMessage());
		}
	}

	@Test
	void zahlMitKommaOderPunkt() {
		assertEquals(1234.56f, Eingabe.betrag("Amtszulage", "1.234,56 €"), 0.001f);
		assertEquals(1234.56f, Eingabe.betrag("Amtszulage", "1234.56"), 0.001f);
		assertEquals(0f, Eingabe.betrag("Amtszulage", ""), 0f);
		assertEquals(1f, Eingabe.zahl("Faktor", "", 1f), 0f);
		assertEquals(0.5f, Eingabe.zahl("Faktor", "0,5", 1f), 0f);
		assertEquals("0,5", Eingabe.betrag(0.5f));
		assertThrows(IllegalArgumentException.class, () -> Eingabe.betrag("Amtszulage", "-10"));
		assertThrows(IllegalArgumentException.class, () -> Eingabe.betrag("Amtszulage", "zehn"));
		assertThrows(IllegalArgumentException.class, () -> Eingabe.betrag("Amtszulage", "1e5"));
	}
}
