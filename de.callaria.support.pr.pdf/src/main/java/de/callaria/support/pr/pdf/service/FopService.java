package de.callaria.support.pr.pdf.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.fop.apps.MimeConstants;
import org.apache.log4j.Logger;

/**
 * Wandelt ein XSL-FO-Dokument mit Apache FOP in ein PDF-Dokument um
 */
public class FopService {

	private static final Logger LOG = Logger.getLogger(FopService.class);

	/**
	 * Read and written only inside the synchronized getFopFactory, so concurrent first calls still
	 * build a single factory shared by all sessions.
	 */
	private static FopFactory fopFactory;

	/**
	 * Die FopFactory wird einmal erzeugt und für jede Umwandlung wiederverwendet.
	 * Ohne Konfiguration sucht FOP keine Systemschriften (keine auto-detection).
	 * Basis-URI ist das Arbeitsverzeichnis: absolute Bildpfade (fo:external-graphic src)
	 * werden als file:-URI aufgelöst.
	 */
	private static synchronized FopFactory getFopFactory() {
		if (fopFactory == null) {
			FopFactoryBuilder builder = new FopFactoryBuilder(new File(".").getAbsoluteFile().toURI());
			fopFactory = builder.build();
		}
		return fopFactory;
	}

	/**
	 * Erzeugt das PDF aus dem XSL-FO
	 *
	 * @param fo
	 *            das XSL-FO-Dokument
	 * @param out
	 *            nimmt das PDF auf
	 * @return die Bytes des PDF-Dokumentes
	 * @throws IOException
	 *             wenn FOP das Dokument nicht verarbeiten kann
	 */
	public byte[] convertFO2PDF(InputStream fo, ByteArrayOutputStream out) throws IOException {
		try {
			// A new user agent is created for each conversion, so per-document settings such as
			// the creator are not shared between documents.
			FOUserAgent userAgent = getFopFactory().newFOUserAgent();
			userAgent.setCreator("Versorgungsprognose-Rechner");
			Fop fop = getFopFactory().newFop(MimeConstants.MIME_PDF, userAgent, out);

			// Identitäts-Transformation: das FO geht als SAX-Ereignisse an FOP
			Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
			// FOP writes the PDF into out while it consumes the SAX events, so out holds the
			// complete document once transform returns.
			transformer.transform(new StreamSource(fo), new SAXResult(fop.getDefaultHandler()));

			LOG.info("PDF erzeugt: " + fop.getResults().getPageCount() + " Seiten, " + out.size() + " Bytes");
			// out is appended to, so any bytes it already held come before the PDF in the returned
			// array.
			return out.toByteArray();
		} catch (Exception e) {
			LOG.error("Fehler bei der PDF-Erzeugung: " + e.getMessage(), e);
			throw new IOException("Fehler bei der PDF-Erzeugung: " + e.getMessage(), e);
		}
	}
}
