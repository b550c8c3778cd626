package de.callaria.support.pr.runtime.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * start.sh startet das Desktop-Programm (braucht ein DISPLAY, z.B. xvfb-run);
 * Lebenszyklus mit den 7 DS-Diensten, Splash, aktiviertes Fenster.
 * Die Befehle werden mit xdotool über Menü-Tastenkürzel und Dateidialoge bedient.
 */
class DesktopStartIT {

	/**
	 * Falls back to the working directory when the basedir property is not set. start.sh and
	 * target/work are resolved from it.
	 */
	static final String BASE = System.getProperty("basedir", ".");

	/**
	 * Test input and output files are written here. The directory must already exist, because
	 * Files.writeString does not create it.
	 */
	static final Path WORK = Path.of(BASE, "target", "work");

	/**
	 * A valid forecast file. The save check compares it with the saved file after removing all
	 * whitespace, so the field order here must match the program's output.
	 */
	static final String JSON = """
			{"typ":"AntragsRuhestand","person":{"name":"Muster","vorname":"Max","dateOfBirth":"15.03.1962",
			"dateOfSubstantiation":"01.09.1985","dateOfRetirement":"01.04.2027","besoldung":{"besoldungsgruppe":"A 13",
			"stufe":8},"familienzuschlag":{"stufe":0,"anzahlKinder":0},"amtszulage":{"zulage":0.0},"sonstigeZulage":
			{"salary":0.0},"schwerbehindert":false,"besondereAltersgrenze":false,"kinder":[]},"timePeriods":[{"startDate":
			"01.09.1985","endDate":"31.03.2027","factor":1.0,"zeitart":"Beamtenverhältnis"}]}""";

	static Path log;

	static Process process;

	@BeforeAll
	static void starten() throws Exception {
		// stdout and stderr of the program are merged into this file, and the tests read their
		// checks from it.
		log = Files.createTempFile("desktop-start", ".log");
		process = new ProcessBuilder("bash", "start.sh").directory(new File(BASE))
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		// Waits up to 120 s for the splash to close, then pauses 2 s before any input is sent.
		warte("Splash geschlossen", 120);
		Thread.sleep(2000);
	}

	@AfterAll
	static void beenden() throws Exception {
		// destroy is tried first. The process is killed forcibly only if it has not ended within
		// 20 s.
		process.destroy();
		if (!process.waitFor(20, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
	}

	@Test
	void programmStartetMitFensterUndDiensten() throws Exception {
		String text = log();
		assertFalse(text.contains("Could not resolve module"), text);
		// LifeCyleManager wird erst erzeugt, wenn alle 7 Dienste injiziert sind
		assertTrue(text.contains("enter postContextCreate()"), text);
		assertTrue(text.contains("enter processAdditions()"), text);
		// der Splash schliesst erst nach der Aktivierung des Fensters
		assertTrue(text.contains("ffnet: /splash.png"), text);
		assertTrue(text.contains("Splash geschlossen"), text);
	}

	@Test
	void benutzerBedientDieBefehle() throws Exception {
		// Two inputs: a valid forecast and a truncated JSON that must fail to parse.
		Path va = Files.writeString(WORK.resolve("t-va.json"), JSON, StandardCharsets.UTF_8);
		Path kaputt = Files.writeString(WORK.resolve("t-kaputt.json"), "{\"typ\": \"Antrags");
		// Öffnen: eine fehlerhafte Datei zeigt den ErrorDialog, eine gute füllt die Eingabe
		oeffnen(kaputt);
		assertTrue(fenster("^Exception occured"), "Öffnen: ErrorDialog");
		tasten("Return");
		oeffnen(va);
		assertTrue(warte("Versorgungsprognose gelesen", 20), "Öffnen");
		// Speichern: gespeichert wird, was geöffnet wurde
		assertEquals(JSON.replaceAll("\\s", ""), Files.readString(speichern("s", "gespeichert.json")).replaceAll("\\s", ""), "Speichern");
		// Eingaben prüfen: die Eingaben sind gültig, die Meldung schliesst mit Return
		assertTrue(befehl("^Eingaben pr", "alt+p", "p"), "Eingaben prüfen");
		tasten("Return");
		// Berechnen und Drucken: ohne Berechnung gäbe es kein PDF, nur eine Meldung
		befehl(null, "alt+p", "b");
		String druck = pdf("d", "druck.pdf");
		assertTrue(druck.contains("Max Muster") && druck.contains("Ruhegehaltssatz 71.75"), "Berechnen/Drucken " + druck);
		// PDF: 41,6 Dienstjahre -> Höchstsatz 71,75 %, Abschlag 610 Tage vor der Regelaltersgrenze: 6,02 %
		String prognose = pdf("p", "prognose.pdf");
		assertTrue(prognose.contains("Max Muster") && prognose.contains("Versorgungsabschlag 6.02"), "PDF " + prognose);
		// Perspektive wechseln: Combo der Perspektiven (rechts oben) -> Besoldungstabellen
		int[] vorher = bild();
		// Absolute screen coordinates of the perspective combo, so they depend on where the window
		// is placed.
		x("mousemove", "1100", "67", "click", "1");
		Thread.sleep(800);
		// Down moves the selection from Versorgungsprognose, index 0, to Besoldungstabellen, index
		// 1.
		tasten("Down", "Return");
		Thread.sleep(1000);
		int[] tabelle = bild();
		// anders requires more than 2000 differing pixels out of 1150 × 650 = 747,500.
		assertTrue(anders(vorher, tabelle), "Perspektive wechseln");
		// Neu: zurück in der Eingabe, leer: Speichern ist gesperrt
		befehl(null, "alt+d", "n");
		Thread.sleep(1000);
		int[] neu = bild();
		assertTrue(anders(neu, tabelle) && anders(neu, vorher), "Neu");
		befehl(null, "alt+d", "s");
		Thread.sleep(1500);
		// xdotool search exits non-zero when no window matches. No Speichern-unter dialog
		// therefore means saving is disabled.
		assertNotEquals(0, x("search", "--onlyvisible", "--name", "^Speichern unter"), "Neu: Speichern gesperrt");
		tasten("Escape", "Escape");
		// Eingaben prüfen: auch bei leerer Eingabe zeigt "Eingaben prüfen" die Meldungen
		assertTrue(befehl("^Eingaben pr", "alt+p", "p"), "Eingaben prüfen, leere Eingabe");
		tasten("Return");
		// Info: About, Knopf Forum (links von OK) zeigt das Forum im BrowserPart
		assertTrue(befehl("den Versorgungsprognose-Rechner", "alt+h", "b"), "Info");
		tasten("shift+Tab", "space");
		assertTrue(warte("Zeige https://forum", 20), "Info: Forum");
		// Hilfe: Hilfe-Webapp mit den Seiten des Programms
		assertTrue(befehl("^Hilfe - Versorgungsprognose", "alt+h", "h"), "Hilfe: HelpDialog");
		tasten("Escape");
		// The help server logs its start URL, and the table of contents is fetched relative to it.
		Matcher m = Pattern.compile("available under: (\\S+)index.jsp").matcher(log());
		assertTrue(m.find());
		String toc = aus("curl", "-s", "-m", "10", m.group(1) + "vs/service/toc");
		assertTrue(toc.contains("Versorgungsprognose-Rechner") && toc.contains("html/pruefen.html"), "Hilfe " + toc);
	}

	static String log() throws Exception {
		// ISO-8859-1 maps every byte to a character, so reading never fails on partial or
		// non-UTF-8 output. Umlauts may not match, which is why checks use fragments such as
		// "ffnet" and "Eingaben pr".
		return Files.readString(log, StandardCharsets.ISO_8859_1);
	}

	static boolean warte(String text, int sekunden) throws Exception {
		// Polls every 300 ms until the text appears, the deadline passes or the program exits. The
		// log is checked once more after the loop.
		for (long ende = System.currentTimeMillis() + sekunden * 1000L; System.currentTimeMillis() < ende
				&& process.isAlive() && !log().contains(text);) {
			Thread.sleep(300);
		}
		return log().contains(text);
	}

	/** Rückgabewert und Ausgabe, höchstens 15 s */
	static String aus(String... befehl) throws Exception {
		// The output is read until the stream closes, so the command has finished or been ended by
		// timeout before waitFor. The result starts with the exit code, e.g. "0 text".
		Process p = new ProcessBuilder(Stream.concat(Stream.of("timeout", "15"), Stream.of(befehl)).toList())
				.redirectErrorStream(true).start();
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor(5, TimeUnit.SECONDS);
		return p.exitValue() + " " + text;
	}

	static int x(String... args) throws Exception {
		// Returns only xdotool's exit code, which is the first space-separated token of aus's
		// result.
		return Integer.parseInt(aus(Stream.concat(Stream.of("xdotool"), Stream.of(args)).toArray(String[]::new)).split(" ")[0]);
	}

	static void tasten(String... tasten) throws Exception {
		for (String t : tasten) {
			x("key", t);
			// Pauses 400 ms after each key.
			Thread.sleep(400);
		}
	}

	/** Menü per Tastatur ins fokussierte Hauptfenster (kein Fenstermanager), bis das Fenster (null: keins) da ist */
	static boolean befehl(String fenster, String... tasten) throws Exception {
		// Up to three attempts. Each refocuses the main window and sends the keys; if the expected
		// window does not appear, two Escapes close any open menu.
		for (int i = 0; i < 3; i++) {
			x("search", "--onlyvisible", "--name", "^Versorgungsprognose-Rechner", "windowfocus", "--sync");
			tasten(tasten);
			if (fenster == null || fenster(fenster)) {
				return true;
			}
			tasten("Escape", "Escape");
		}
		return false;
	}

	static boolean fenster(String titel) throws Exception {
		// --sync waits until a window matches. The timeout in aus ends that wait after 15 s with a
		// non-zero exit code. The 800 ms pause follows the check.
		boolean da = x("search", "--sync", "--onlyvisible", "--name", titel) == 0;
		Thread.sleep(800);
		return da;
	}

	/** über die Zwischenablage, getippt ergänzt ihn der Dateidialog */
	static void einfuegen(Path datei) throws Exception {
		// ctrl+a then ctrl+v replaces the text in the name field with the full path. Return is
		// sent 1.5 s after pasting.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(datei.toString()), null);
		tasten("ctrl+a", "ctrl+v");
		Thread.sleep(1500);
		tasten("Return");
	}

	static void oeffnen(Path datei) throws Exception {
		assertTrue(befehl("ffnen", "alt+d", "f"), "Dateidialog");
		// ctrl+l opens the file dialog's location field so that a full path can be pasted.
		tasten("ctrl+l");
		einfuegen(datei);
	}

	static Path speichern(String kuerzel, String name) throws Exception {
		Path datei = WORK.resolve(name);
		// Deleted first so that the file read afterwards can only come from this save.
		Files.deleteIfExists(datei);
		assertTrue(befehl("^Speichern unter", "alt+d", kuerzel), name);
		einfuegen(datei);
		assertTrue(warte("gespeichert in " + datei, 30), name);
		return datei;
	}

	static String pdf(String kuerzel, String name) throws Exception {
		return aus("pdftotext", speichern(kuerzel, name).toString(), "-");
	}

	/** unter der Werkzeugleiste */
	static int[] bild() throws Exception {
		// Captures a 1150 × 650 area starting at (30, 130) as ARGB ints, row by row, giving
		// 747,500 values.
		return new Robot().createScreenCapture(new Rectangle(30, 130, 1150, 650)).getRGB(0, 0, 1150, 650, null, 0, 1150);
	}

	static boolean anders(int[] a, int[] b) {
		// Assumes both arrays come from captures of the same size, and counts the positions whose
		// pixel values differ.
		return IntStream.range(0, a.length).filter(i -> a[i] != b[i]).count() > 2000;
	}
}
