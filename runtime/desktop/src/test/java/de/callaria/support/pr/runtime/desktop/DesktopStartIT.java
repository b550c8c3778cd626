package de.callaria.support.pr.runtime.desktop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * D1: start.sh startet das Desktop-Programm (braucht ein DISPLAY, z.B. xvfb-run);
 * Lebenszyklus mit den 7 DS-Diensten, Splash, aktiviertes Fenster.
 */
class DesktopStartIT {

	@Test
	void programmStartetMitFensterUndDiensten() throws Exception {
		Path log = Files.createTempFile("desktop-start", ".log");
		Process process = new ProcessBuilder("bash", "start.sh")
				.directory(new File(System.getProperty("basedir", ".")))
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		String text = "";
		try {
			long ende = System.currentTimeMillis() + 120_000;
			while (System.currentTimeMillis() < ende && process.isAlive() && !text.contains("Splash geschlossen")) {
				Thread.sleep(500);
				text = Files.readString(log, StandardCharsets.ISO_8859_1);
			}
		} finally {
			process.destroy();
			if (!process.waitFor(20, TimeUnit.SECONDS)) {
				process.destroyForcibly();
			}
		}
		assertFalse(text.contains("Could not resolve module"), text);
		// LifeCyleManager wird erst erzeugt, wenn alle 7 Dienste injiziert sind
		assertTrue(text.contains("enter postContextCreate()"), text);
		assertTrue(text.contains("enter processAdditions()"), text);
		// der Splash schliesst erst nach der Aktivierung des Fensters
		assertTrue(text.contains("ffnet: /splash.png"), text);
		assertTrue(text.contains("Splash geschlossen"), text);
	}
}
