/*
 * Boots an OSGi framework obtained through ServiceLoader, installs every jar in target/bundles
 * that has a Bundle-SymbolicName, and adds a test bundle built in memory from the compiled
 * PdfSzenarien classes and a properties file. The framework and the scenario function are static
 * state, set once in starteOsgi, shared by all tests and shut down in stoppeOsgi. Each test asks
 * the function for a scenario, loads the returned PDF with PDFBox, and checks the page count, an
 * image on every page, and expected text fragments.
 */
package de.callaria.support.pr.pdf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.function.Function;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Startet Equinox mit den Bundles aus target/bundles und einem Test-Bundle (PdfSzenarien und
 * dem Ersatz fuer de.callaria.support.pr.gui.text), erzeugt darin die PDFs und prueft deren Text.
 */
class PdfOsgiTest {

	/**
	 * Trailing slash included: it serves both to find the class files under target/test-classes
	 * and as the entry prefix inside the bundle jar, so the classes keep their package layout.
	 */
	private static final String PAKET = "de/callaria/support/pr/pdf/tests/";

	private static Framework framework;

	/**
	 * Typed only as a java.util.function interface, so the test can call an object from the
	 * bundle's class loader without sharing its class.
	 */
	private static Function<String, Object[]> szenarien;

	/**
	 * A fresh storage directory per run, so no bundle cache from an earlier run is reused.
	 */
	@TempDir
	static Path tmp;

	@BeforeAll
	@SuppressWarnings("unchecked")
	static void starteOsgi() throws Exception {
		// Uses the first FrameworkFactory on the class path; with none, next() throws
		// NoSuchElementException.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, tmp.toString()));
		framework.start();
		BundleContext ctx = framework.getBundleContext();
		// The directory must exist, otherwise listFiles returns null.
		for (File jar : new File("target/bundles").listFiles()) {
			try (JarFile jf = new JarFile(jar)) {
				// Jars without a symbolic name are skipped and never installed.
				if (jf.getManifest().getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME) == null) {
					continue;
				}
			}
			ctx.installBundle(jar.toURI().toString());
		}
		// Installed from bytes, so the location string only identifies the bundle.
		Bundle test = ctx.installBundle("test:pdf", new ByteArrayInputStream(testBundle()));
		// wie beim Start von Equinox: alle Bundles aufloesen (Platform.getBundle findet nur aufgeloeste)
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle b : ctx.getBundles()) {
			String name = b.getSymbolicName();
			// Only these three are started here; the test bundle follows below, after resolving.
			if (name.equals("org.apache.felix.scr") || name.equals("org.eclipse.core.runtime")
					|| name.equals("de.callaria.support.pr.domain")) {
				b.start();
			}
		}
		// meldet fehlende Abhaengigkeiten mit Namen
		test.start();
		// The class is loaded through the test bundle, and its constructor looks up services, so
		// this must come after the bundles are started.
		szenarien = (Function<String, Object[]>) test.loadClass("de.callaria.support.pr.pdf.tests.PdfSzenarien")
				.getConstructor().newInstance();
	}

	/** Test-Bundle aus den Klassen PdfSzenarien* und der Eigenschaftsdatei */
	private static byte[] testBundle() throws Exception {
		Manifest mf = new Manifest();
		Attributes a = mf.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		a.putValue(Constants.BUNDLE_SYMBOLICNAME, "de.callaria.support.pr.pdf.tests");
		// Requires api, domain and pdf so PdfSzenarien can see their classes.
		a.putValue(Constants.REQUIRE_BUNDLE, "de.callaria.support.pr.api,"
				+ "de.callaria.support.pr.domain,de.callaria.support.pr.pdf");
		a.putValue(Constants.IMPORT_PACKAGE, "org.osgi.framework");
		// Exports the package that holds berechnung.properties, so other bundles can resolve
		// against it from this bundle.
		a.putValue(Constants.EXPORT_PACKAGE, "de.callaria.support.pr.gui.text");
		Path classes = Path.of("target/test-classes");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(out, mf)) {
			// Picks PdfSzenarien and any nested classes whose file names start with it.
			for (File f : classes.resolve(PAKET).toFile().listFiles((d, n) -> n.startsWith("PdfSzenarien"))) {
				jar.putNextEntry(new JarEntry(PAKET + f.getName()));
				jar.write(Files.readAllBytes(f.toPath()));
			}
			// Same path inside the jar as under test-classes.
			String text = "de/callaria/support/pr/gui/text/berechnung.properties";
			jar.putNextEntry(new JarEntry(text));
			jar.write(Files.readAllBytes(classes.resolve(text)));
		}
		return out.toByteArray();
	}

	@AfterAll
	static void stoppeOsgi() throws Exception {
		framework.stop();
		// Waits at most ten seconds for the shutdown.
		framework.waitForStop(10000);
	}

	/** PDF-Text (Leerraum vereinheitlicht); jede Seite muss das Logo (ein Bild) tragen */
	private static String text(byte[] pdf, int seiten) throws Exception {
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			if (seiten > 0) {
				assertEquals(seiten, doc.getNumberOfPages());
			}
			for (PDPage page : doc.getPages()) {
				// Any XObject on the page counts as the logo; a page with none fails.
				assertTrue(page.getResources().getXObjectNames().iterator().hasNext(), "Logo fehlt");
			}
			// Collapsing whitespace lets expectations be written with single spaces, whatever line
			// breaks the PDF holds.
			return new PDFTextStripper().getText(doc).replaceAll("\\s+", " ");
		}
	}

	/** erzeugt das PDF des Szenarios und prüft die berechneten Werte und die Abschnitte */
	private static String pruefe(String szenario, String... abschnitte) throws Exception {
		// Element 0 is the PDF bytes, element 1 the texts the scenario itself expects.
		Object[] ergebnis = szenarien.apply(szenario);
		// Overwritten on each call, so a repeated scenario leaves the last PDF.
		Files.write(Path.of("target", szenario + ".pdf"), (byte[]) ergebnis[0]); // zum Nachsehen (pdftotext)
		String text = text((byte[]) ergebnis[0], 0);
		// Checks the scenario's own expectations first, then the sections the caller passes.
		for (String erwartet : Stream.concat(Stream.of((String[]) ergebnis[1]), Stream.of(abschnitte)).toList()) {
			assertTrue(text.contains(erwartet), erwartet + " fehlt in " + text);
		}
		return text;
	}

	@Test
	void testFormatterErgibtFuenfSeiten() throws Exception {
		// Checked for exactly five pages.
		String text = text((byte[]) szenarien.apply("TestFormatter")[0], 5);
		assertTrue(text.contains("Hello World!") && text.contains("SAAB") && text.contains("$48000"), text);
	}

	@Test
	void dienstunfaehigkeitMitZurechnungszeitUndAbschlag() throws Exception {
		String text = pruefe("Dienstunfaehigkeit", "nach § 13 BeamtVG", "Versorgungsabschlag nach § 14 Abs. 3 BeamtVG");
		// No § 85 comparison and no child-related amount may appear.
		assertFalse(text.contains("§ 85 Abs. 1") || text.contains("Unterschiedsbetrag für kinderbezogene"));
		// ein zweites Mal in einem Lauf: gleiches Ergebnis (die Vorgabe-Stile bleiben unverändert)
		assertEquals(text, pruefe("Dienstunfaehigkeit"));
	}

	@Test
	void antragsruhestandMitAbschlagPara85UndKindern() throws Exception {
		String text = pruefe("AntragsRuhestand", "Berechnung des Versorgungsabschlag nach § 14 Abs. 3 BeamtVG",
				"Berechnung des Ruhegehaltssatzes nach § 85 Abs. 1 BeamtVG", "(Besitzstand) berechnet", "Zuschlag für Kindererziehungszeiten",
				"Unterschiedsbetrag für kinderbezogene Leistungen");
		// The Zurechnungszeit section belongs only to Dienstunfaehigkeit.
		assertFalse(text.contains("Zurechnungszeit"));
		// dieselbe Art ein zweites Mal in einem Lauf: gleiches Ergebnis
		assertEquals(text, pruefe("AntragsRuhestand"));
	}

	@Test
	void engagierterRuhestandMitHinweis() throws Exception {
		String text = pruefe("EngagierterRuhestand", "Hinweis zum Versorgungsabschlag und Ausgleichszahlung");
		// Instead of the Abschlag calculation, only the note may appear.
		assertFalse(text.contains("Berechnung des Versorgungsabschlag") || text.contains("§ 85 Abs. 1"));
	}
}
