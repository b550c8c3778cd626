/*
 * Builds an XSL-FO document for a pension calculation printout by appending page-sequence markup
 * to one shared FopStylesheet. createFopStylesheet opens the first page, calls the abstract
 * section builders in a fixed order and inserts page breaks between them. Each page break closes
 * the current sequence and opens a new one with the same logo header and footer. Which optional
 * pages appear depends on the pension: its type, its Para 14 deduction, a hint flag, the Para 85
 * comparison, a child-rearing supplement and the number of children. initCalculationValues
 * separately fills the protected result fields from the pension, so that subclasses can read them
 * while building sections.
 */
package de.callaria.support.pr.pdf.format;

import de.callaria.support.pr.api.IKindererziehungszeitenZuschlag;
import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.ITimePeriod;
import de.callaria.support.pr.api.besoldung.Familienzuschlag;
import de.callaria.support.pr.api.service.IRuhegehaltsberechnungAltesRechtService;
import de.callaria.support.pr.api.service.ServiceRegistry;
import de.callaria.support.pr.api.utils.PrintUtils;
import de.callaria.support.pr.api.utils.TimePeriodCalculator;
import de.callaria.support.pr.api.utils.TimePeriodDetails;
import de.callaria.support.pr.domain.pension.Dienstunfaehigkeit;
import de.callaria.support.pr.domain.service.MindestversorgungService;
import de.callaria.support.pr.domain.timeperiod.Para_13_Zurechnungszeit_DDU;
import de.callaria.support.pr.pdf.format.util.FoTable;
import de.callaria.support.pr.pdf.format.util.FoTableBody;
import de.callaria.support.pr.pdf.format.util.FoTableHeader;
import de.callaria.support.pr.pdf.format.util.FoTableRow;
import de.callaria.support.pr.pdf.format.util.StyleAttribute;
import de.callaria.support.pr.pdf.service.FopStylesheet;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Die Klasse dient zur Erzeugung des FO-Stylesheets für die PDF-Berechnung
 */
public abstract class AbstractFopBerechnung {
    /**
     * Receives every page-sequence fragment in the order the methods append them; it is created
     * once in the constructor.
     */
    protected FopStylesheet fopStylesheet;
    /**
     * Text bundle for the default locale; ResourceBundle.getBundle throws MissingResourceException
     * if the bundle cannot be found.
     */
    protected ResourceBundle textResources;
    /**
     * Stays null until setPension is called, and startPage and initCalculationValues both
     * dereference it.
     */
    protected IPension pension = null;
    protected Familienzuschlag famZuschlag;
    protected String famZuschlagLabel;
    protected float ruheghaltsfaehigerDienstbezug;
    /**
     * The rest of these fields are only filled by initCalculationValues; until it runs they hold
     * the float default 0.
     */
    protected float korrigierterRuhegehaltsbezug;
    protected float ruhegehaltssatz_Para_14_1;
    protected float ruhegehaltssatz_Para_85_1;
    protected float ruhegehaltssatz_Para_85_1_bis_1991;
    protected float ruhegehaltssatz_Para_85_1_ab_1992;
    protected float erdientesRuhegehaltVorVersorgungsabschlag;
    protected float erdientesRuhegehaltNachVersorgungsabschlag;
    /**
     * Holds a percentage such as 3.6, not a fraction, and is divided by 100 wherever it is
     * applied.
     */
    protected float abschlag_Para_14_BeamtVG_in_Prozent;
    protected float versorgungsabschlag;
    protected Date dduZurechnungDatum;
    protected float versorgungsbezug;
    protected float mindestversorgung;
    protected float faktorAbzugPflegeleistung;
    protected float abzugPflegeleistung;
    protected float zahlbetragBrutto;

    /**
     * Field initializers run before the constructor body, so the service is looked up once per
     * instance from the registry singleton.
     */
    protected IRuhegehaltsberechnungAltesRechtService vergleichsberechnungService =
        ServiceRegistry.getInstance().getRuhegehaltsberechnungAltesRechtService();

    public AbstractFopBerechnung() {
        this.fopStylesheet = new FopStylesheet();
        this.textResources = ResourceBundle.getBundle("de.callaria.support.pr.gui.text.berechnung", Locale.getDefault());

    }
    
    /**
     * The local pageNo is only handed to startPage, which does not use it; the printed page
     * numbers come from fo:page-number in the footer.
     */
    public FopStylesheet createFopStylesheet() {

        int pageNo = 1;

        startPage(pageNo);

        buildHeader();

        buildPensionSection();

        // erste Seite ist abgeschlossen, zweite Seite beginnt
        pageBreak(pageNo++);

        buildBerechnungSection();

        // zweite Seite ist abgeschlossen, dritte Seite beginnt
        pageBreak(pageNo++);

        buildRuhegehaltsfaehigeZeitenSection();

        // The 0.1 threshold counts very small deduction percentages as no deduction. The extra
        // page opens when the pension is a Dienstunfaehigkeit, when the deduction is above the
        // threshold, or when both hold.
        if ((this.pension instanceof  Dienstunfaehigkeit) || this.pension.calculateAbschlag_Para_14_BeamtVG() > 0.1f)  {

            // dritte Seite ist abgeschlossen, vierte Seite beginnt
            pageBreak(pageNo++);

            // Zurechnungszeit nach Paragraph 13, wenn DDU
            if (this.pension instanceof  Dienstunfaehigkeit) {
                buildZurechnungDDUSection();
            }

            // Abschlag Paragraph 14 BeamtVG nach Berechnung
            if (this.pension.calculateAbschlag_Para_14_BeamtVG() > 0.1f) {
                buildVersorgungsabschlagSection();
            }

        } else if (this.pension.hasHintForAbschlag_Para_14_BeamtVG()) {

            // dritte Seite ist abgeschlossen, vierte Seite beginnt
            pageBreak(pageNo++);

            buildHinweisVersorgungsabschlagSection();
        }

        // vorherige Seite ist abgeschlossen, nächste Seite beginnt
        pageBreak(pageNo++);

        buildBerechnungRuhegehaltssatzSection();

        // Short-circuit evaluation means the Para 85 section is only built when the flag is set.
        // Its boolean result decides whether the closing section follows. No break comes first, so
        // both land on the same page as the Ruhegehaltssatz section.
        if (this.pension.isVergleichsberechnungBeamtVG_PARA_85()
                && buildVergleichsberechnungPara85Section()) {
            buildVergleichAbschlussSection();
        }

        if (this.pension.getKindererziehungsZuschlag() != null) {
            IKindererziehungszeitenZuschlag kindererziehungsZuschlag = this.pension.getKindererziehungsZuschlag();
            // The page is added only when the computed supplement is positive; a zero supplement
            // produces no page.
            if (kindererziehungsZuschlag.calculateKindererziehungszuschlag(this.pension) > 0) {
                // vorherige Seite ist abgeschlossen, neue Seite beginnt
                pageBreak(pageNo++);
                buildKinderziehungszuschlagSection();
            }
        }

        // Requires the person and its Familienzuschlag to be non-null; any child count above zero
        // adds the Unterschiedsbetrag page.
        if(this.pension.getPerson().getFamilienzuschlag().getAnzahlKinder() > 0) {
            // vorherige Seite ist abgeschlossen, neue Seite beginnt
            pageBreak(pageNo++);

            buildBerechnungUnterschiedsbetragSection();
        }

        // Closes the last open sequence, so every startPage is matched by exactly one endPage.
        endPage();


        return this.fopStylesheet;

    }

    /**
     * Baut den Kopfbereich der PDF-Dateil
     */
    protected abstract void buildHeader();

    /**
     *
     * Baut den Eckdaten-Teil der berechneten Pension
     */
    protected abstract void buildPensionSection();

    /**
     * Baut den Berechnungs-Teil der berechneten Pension
     */
    protected abstract void buildBerechnungSection();

    /**
     * Baut den Abschnitt mit den ruhegehaltsfähigen Zeiten
     */
    protected abstract void buildRuhegehaltsfaehigeZeitenSection();

    /**
     *  Bereich mit den Daten zur DDU-Zurechnungszeit
     */
    protected abstract void buildZurechnungDDUSection();

    /**
     * Bereich mit den Informationen und der Berechnung des Versorgungsabschlags
     */
    protected abstract void buildVersorgungsabschlagSection();

    /**
     * Bereich mit dem Hinweis zum Versorgungsabschlag
     */
    protected abstract void buildHinweisVersorgungsabschlagSection();

    /**
     * Bereich mit den Informationen und der Berechnung der Ruhegehaltssatzes
     */
    protected abstract void buildBerechnungRuhegehaltssatzSection();

    /**
     * Baut den Abschlussbereich der Vergleichsberechnung
     */
    protected abstract void buildVergleichAbschlussSection();

    /**
     * Builds the Para 85 comparison section and returns whether the closing comparison section
     * should follow.
     */
    protected abstract boolean buildVergleichsberechnungPara85Section();


    /**
     * Erzeugt eine Seite mit dem Kindererziehungszuschlag
     */
    protected abstract void buildKinderziehungszuschlagSection();

    /**
     * Erzeugt eine Seite mit den Abschnitten
     * - BErechnung des Unterschiedsbetrages
     */
    protected abstract void buildBerechnungUnterschiedsbetragSection();

    /**
     * Erzeugt eine Seitenumbruchanweisung
     *
     * @param pageNo
     *              Nummer der neu beginnenden Seite
     */
    protected void pageBreak(int pageNo) {
        // Closing before opening keeps page sequences from nesting, which XSL-FO does not allow.
        endPage();
        startPage(pageNo);
    }

    /**
     * On any exception the stack trace is printed and the unchanged filename is returned as the
     * path. FileLocator.toFileURL turns the bundle entry into a file: URL, so the result is a
     * local file system path.
     */
    protected String getImageURI(String filename) {
        String path = filename;
        Bundle bundle = Platform.getBundle("de.callaria.support.pr.resources");
        URL url = FileLocator.find(bundle, new Path(filename), null);
        try {
            URL fileURL = FileLocator.toFileURL(url);
            path = FileLocator.resolve(fileURL).toURI().getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Erzeugt den Kopf und Fuss des Dokumentes bzw. starting page
     */
    protected void startPage(int pageNumber) {
        // Opens a page-sequence on the simpleA4 master, writes the header and footer static
        // content, then opens the body flow and a block. The flow and the block stay open until
        // endPage closes them.
        StringBuilder pageSequenz = new StringBuilder();

        pageSequenz.append("<fo:page-sequence master-reference=\"simpleA4\">");

        // Kopfzeile
        pageSequenz.append("<fo:static-content flow-name=\"xsl-region-before\">");
        // prot_in_logo
        String imagePath = getImageURI("images/prot-in-logo.jpg");
        // The logo block is written only when a path is returned; otherwise the header region
        // stays empty.
        if (imagePath != null) {
            pageSequenz.append("<fo:block>");
            pageSequenz.append(
                    "<fo:external-graphic src=\"" + imagePath + "\" " +
                            "content-height=\"scale-to-fit\" " +
                            "height=\"4cm\" " +
                            "content-width=\"scale-to-fit\" " +
                            "width=\"18cm\"/>");
            pageSequenz.append("</fo:block>");
        }
        pageSequenz.append("</fo:static-content>");

        // Fußzeile
        pageSequenz.append("<fo:static-content flow-name=\"xsl-region-after\">");
        // Seitenlinie
        pageSequenz.append("<fo:block><fo:leader leader-pattern=\"rule\" leader-length=\"18cm\" /></fo:block>");

        // Seitenzeile
        String styleAttributes = new StyleAttribute("font-size", "8pt")
                .add("text-align", "center").toString();
        // The person's names are escaped because they go straight into the markup. The date is
        // taken anew for each page when its sequence is built.
        pageSequenz.append("<fo:block " + styleAttributes + " > Seite <fo:page-number/> " +
                "Versorgungsprognose f\u00fcr " + escapeXml(pension.getPerson().getVorname()) +
                " " + escapeXml(pension.getPerson().getName()) +
                "  erstellt am " + PrintUtils.formatValue(new Date()) + "</fo:block>");

        pageSequenz.append("</fo:static-content>");

        pageSequenz.append("<fo:flow flow-name=\"xsl-region-body\">");
        // This block and the flow remain open; endPage closes them in reverse order.
        pageSequenz.append("<fo:block font-family=\"Verdana, Arial\" >");

        fopStylesheet.appendPageSequenz(pageSequenz.toString());
    }

    /**
     * Maskiert XML-Sonderzeichen in Texten, die in das XSL-FO eingefügt werden
     */
    private static String escapeXml(String text) {
        // Null is returned unchanged, so string concatenation then prints it as "null". The
        // ampersand is replaced first so the entities made by the later replacements are not
        // escaped again: "a<b" becomes "a&lt;b" and not "a&amp;lt;b".
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /**
     * Schließt das Standard-Tags für das Dokument bzw. ending-page
     */
    protected void endPage() {
        // Closes the block, flow and page-sequence opened by startPage, in reverse order of
        // opening.
        StringBuilder pageSequenz = new StringBuilder();
        pageSequenz.append("</fo:block>");
        pageSequenz.append("</fo:flow>");
        pageSequenz.append("</fo:page-sequence>");

        fopStylesheet.appendPageSequenz(pageSequenz.toString());

    }

    /**
     * Erzeugt die horizontale Trennlinie
     * @param builder
     */
    protected void appendSeparatorLine(StringBuilder builder) {
        // separate Line
        builder.append("<fo:block><fo:leader leader-pattern=\"rule\" leader-length=\"18cm\" /></fo:block>");

    }

    /**
     *  Erzeugt einen Text-Block mit optionalen Style-Attr
     */
    protected void appendStyledText(String str, String styleAttributes, StringBuilder sb) {

        // Both the style string and str are inserted verbatim, so callers must pass text that is
        // already escaped or intended as markup.
        if (styleAttributes != null) {
            sb.append("<fo:block " + styleAttributes + " >");

        } else {
            sb.append("<fo:block>");
        }

        sb.append(str);

        sb.append("</fo:block>");

    }

    /**
     * The header is optional; the rows are always wrapped in a body, and the whole printed table
     * is appended to sb.
     */
    protected void appendTable(
            StyleAttribute tableStyle,
            int[] columnWith,
            FoTableHeader header,
            List<FoTableRow> content,
            StringBuilder sb) {

        FoTable table = new FoTable(tableStyle, columnWith);

        if (header != null) {
            table.setHeader(header);
        }

        table.setBody(new FoTableBody(content));

        sb.append(table.print());
    }

    /**
     *  Initialisiert alle Werte zur Berechnung der Pension
     */
    public void initCalculationValues() {

        // Requires the pension to be set and to have a person with a Familienzuschlag. Sections
        // that read these fields must run after this method, because createFopStylesheet does not
        // call it.
        famZuschlag = pension.getPerson().getFamilienzuschlag();

        // Ruhegehaltsfähiger Dienstbezug
        ruheghaltsfaehigerDienstbezug = pension.calculateRuhegehaltsfaehigenDienstbezug();
        // korrigierter ruhegehaltsfähiger Dienstbezug * 0,9901
        korrigierterRuhegehaltsbezug = ruheghaltsfaehigerDienstbezug * MindestversorgungService.FAKTOR_PARA_5;

        // Ruhegehaltssatz nach Paragraph 14, Absatz 1 BeamtVG in der neuen Fassung
        ruhegehaltssatz_Para_14_1 = pension.calculateRuhegehaltssatz_Para_14_1_Neue_Fassung();

        // Ruhegehaltssatz nach Paragraph 85, Absatz 1, i.d. bis zum Jahr 1991 gültigen Fassung
        ruhegehaltssatz_Para_85_1_bis_1991 = vergleichsberechnungService.calculateRuhegehaltssatz_Bis_1991(pension);
        // Ruhegehaltssatz nach Paragraph 85, Absatz 1, i.d. ab 1992 gültigen Fassung
        ruhegehaltssatz_Para_85_1_ab_1992 = vergleichsberechnungService.calculateRuhegehaltssatz_Ab_1992(pension);
        // Ruhegehaltssatz nach Paragraph 85, Absatz 1 aus der Vergleichsberechnung
        ruhegehaltssatz_Para_85_1 = pension.calculateRuhegehaltssatz_Para_85_Vergleichsberechnung();

        // angewendet wird der günstigere Satz: § 14 Abs. 1 oder § 85 Abs. 1 (Besitzstand)
        erdientesRuhegehaltVorVersorgungsabschlag = korrigierterRuhegehaltsbezug * pension.calculateRuhegehaltssatz() / 100f;
        // Rounds to cents: 1234.567 gives 123456.7, which rounds to 123457 and then 1234.57. The
        // cast back to float can keep a tiny binary error.
        erdientesRuhegehaltVorVersorgungsabschlag
                = (float) (Math.round(100.0 * erdientesRuhegehaltVorVersorgungsabschlag) / 100d);


        // ermittle evtl. Versorgungsabschlag (Paragraph 14 BeamtVG)
        abschlag_Para_14_BeamtVG_in_Prozent = pension.calculateAbschlag_Para_14_BeamtVG();
        // The deduction is taken from the already rounded amount: 2000.00 at 3.6 percent gives
        // 72.00.
        versorgungsabschlag = erdientesRuhegehaltVorVersorgungsabschlag * abschlag_Para_14_BeamtVG_in_Prozent / 100f;
        versorgungsabschlag = (float) (Math.round(100.0 * versorgungsabschlag) / 100d);

        // Continuing the example, 2000.00 minus 72.00 gives 1928.00, which is rounded to cents
        // once more.
        erdientesRuhegehaltNachVersorgungsabschlag =
                erdientesRuhegehaltVorVersorgungsabschlag - versorgungsabschlag;
        erdientesRuhegehaltNachVersorgungsabschlag
                = (float) (Math.round(100.0 * erdientesRuhegehaltNachVersorgungsabschlag) / 100d);


        mindestversorgung = pension.calculateMindestversorgung();

        // versorgungsbezug = higher (erdientesRuhegehaltNachVersorgungsabschlag, mindestversorgung)
        versorgungsbezug = 0.0f;
        // The comparison is strict, so on a tie the minimum pension is taken, which is the same
        // amount.
        if (erdientesRuhegehaltNachVersorgungsabschlag > mindestversorgung) {
            versorgungsbezug = erdientesRuhegehaltNachVersorgungsabschlag;
        } else {
            versorgungsbezug = mindestversorgung;
        }

        // The factor is treated as a percentage in the calculation that follows.
        faktorAbzugPflegeleistung = pension.getFaktorAbzugPflegeleistungNachBeamtVG_50_f();

        // Abzug-Pflegeleistung
        abzugPflegeleistung = versorgungsbezug / 100f * faktorAbzugPflegeleistung;

        // The care deduction is not rounded, unlike the earlier amounts: 1928.00 / 100 * 2 gives
        // 38.56, which leaves 1889.44.
        zahlbetragBrutto = versorgungsbezug - abzugPflegeleistung;

        // Levels other than 0, 1 and 2 leave the label unchanged, either null or the value from an
        // earlier call.
        if (famZuschlag.getStufe() == 0) {
            famZuschlagLabel = "(ledig/geschieden)";
        } else if (famZuschlag.getStufe() == 1) {
            famZuschlagLabel = "(verheiratet/verwitwert)";
        } else if (famZuschlag.getStufe() == 2) {
            famZuschlagLabel = "(Ehegatte im \u00f6D mit Familienzuschlag)";
        }

    }

    /**
     * Formatiert eine Float-Zahl mit zwei Nachkommastellen und führenden Leerzeichen
     * @param number
     */
    protected String printFloat(float number) {

        // Pads the left side with spaces, added in pairs, based on the formatted length. "%.2f"
        // follows the default locale, so the decimal separator may be a comma. For example, "1,50"
        // (length 4) gets 4 + 4 = 8 spaces, "12,34" gets 4 + 2 = 6, "123,45" gets 2 + 2 = 4,
        // "1234,56" gets 2, and eight or more characters get none.
        StringBuilder sb = new StringBuilder();

        String printString = String.format("%.2f", number);
        if (printString.length() < 8) {

            while (sb.length() < 8 - printString.length()) {
                sb.append("  ");
            }

            if (printString.length() < 4) {
                sb.append("      ");
            } else if (printString.length() < 5) {
                sb.append("    ");
            } else if (printString.length() < 6) {
                sb.append("  ");
            } else if (printString.length() < 7) {
                sb.append("  ");
            }
        }
        sb.append(printString);

        return sb.toString();
    }

    /**
     *  Hilfsmethode zur Ermittlung einer Zeit
     *
     * @param timePeriod
     */
    protected String getTimePeriodAsString(ITimePeriod timePeriod) {

        // The result always starts with a space; for a period with negative ruhegehaltsfaehige
        // days nothing else is added.
        StringBuffer sb = new StringBuffer();
        sb.append(" ");
        // sonderfall Zurechnungszeit wg. DDU
        if (timePeriod instanceof Para_13_Zurechnungszeit_DDU) {

            // Zurechnungszeit berechnen
            Dienstunfaehigkeit dduPension = (Dienstunfaehigkeit) this.pension;
            TimePeriodDetails zurechnungszeit = dduPension.calculateZurechnungzeit_Para_13_BeamtVG();

            sb.append("(");
            sb.append(zurechnungszeit.getYears() + " Jahre");
            sb.append(" / ");
            sb.append(zurechnungszeit.getDays() + " Tage");

            sb.append(")");


        } else {

            // Years and days come from the period's start and end dates, not from the count of
            // ruhegehaltsfaehige days, which only picks the case.
            if (timePeriod.getRuhegehaltsfaehigeTage() > 0) {
                TimePeriodDetails tpd = TimePeriodCalculator
                        .calculateYearsAndDaysForTimePeriod(
                                timePeriod.getStartDate(),
                                timePeriod.getEndDate());

                sb.append("(");
                sb.append(tpd.getYears() + " Jahre");
                sb.append(" / ");
                sb.append(tpd.getDays() + " Tage");

                sb.append(")");


            } else if (timePeriod.getRuhegehaltsfaehigeTage() == 0) {

                // Zero days are printed as fixed text without calling the calculator.
                sb.append("(");
                sb.append("0 Jahre");
                sb.append(" / ");
                sb.append("0 Tage");

                sb.append(")");
            }
        }

        return sb.toString();

    }
    public IPension getPension() {
        return this.pension;
    }

    /**
     * Must be called before createFopStylesheet or initCalculationValues; the reference is stored
     * as given.
     */
    public void setPension(IPension pension) {
        this.pension = pension;
    }
}
