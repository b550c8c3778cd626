/*
 * Turns the pension calculation held in the inherited pension object and result fields into XSL-FO
 * markup for Apache FOP, one fragment per section. Each build method collects headings, paragraphs
 * and label/value tables in its own StringBuilder through the base-class helpers appendStyledText,
 * appendTable and appendSeparatorLine, then passes the finished string to
 * fopStylesheet.appendPageSequenz in a single call. The methods share state only through
 * base-class fields. Two of them write abschlag_Para_14_BeamtVG_in_Prozent, so their call order
 * decides which percentage a section built later prints. Two sections can emit nothing: the §85
 * comparison below ten pre-1992 years, and the §13 section for pensions that are not a
 * Dienstunfaehigkeit.
 */
package de.callaria.support.pr.pdf.format;

import de.callaria.support.pr.api.IKindererziehungszeit;
import de.callaria.support.pr.api.IKindererziehungszeitenZuschlag;
import de.callaria.support.pr.api.ITimePeriod;
import de.callaria.support.pr.api.besoldung.Familienzuschlag;
import de.callaria.support.pr.api.service.ServiceRegistry;
import de.callaria.support.pr.api.utils.PrintUtils;
import de.callaria.support.pr.api.utils.TimePeriodCalculator;
import de.callaria.support.pr.api.utils.TimePeriodDetails;
import de.callaria.support.pr.domain.kindererziehung.KindererziehungszeitenZuschlag;
import de.callaria.support.pr.domain.pension.AntragsRuhestand;
import de.callaria.support.pr.domain.pension.Dienstunfaehigkeit;
import de.callaria.support.pr.domain.pension.EngagierterRuhestand;
import de.callaria.support.pr.domain.service.MindestversorgungService;
import de.callaria.support.pr.domain.service.RuhegehaltsabschlagService;
import de.callaria.support.pr.domain.service.RuhegehaltsberechnungAktuellesRechtService;
import de.callaria.support.pr.domain.service.RuhegehaltsberechnungAltesRechtService;
import de.callaria.support.pr.pdf.format.util.FoTableCell;
import de.callaria.support.pr.pdf.format.util.FoTableHeader;
import de.callaria.support.pr.pdf.format.util.FoTableRow;
import de.callaria.support.pr.pdf.format.util.StyleAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Erzeugt den eigentlichen Berechnungsteil der PDF Ausgabe mit Apache FOP 
 */
public class FopBerechnung extends AbstractFopBerechnung {
    private static final Logger LOG = Logger.getLogger(FopBerechnung.class);
    
    /**
     * Builds the red-bordered disclaimer box. One outer fo:block is opened by hand with border and
     * indent attributes, a sequence of centred red paragraphs goes inside it, and the closing tag
     * is appended last. The opening and closing tags are raw strings, so every appendStyledText
     * call must stay between them. Otherwise the text falls outside the border and the nesting of
     * the markup changes.
     */
    @Override
    public void buildHeader() {
        StringBuilder sb = new StringBuilder();
        
        // StyleAttribute collects name/value pairs through chained add calls, and toString renders
        // them as attribute text that is inserted directly after the element name below.
        final String disclaimerAttributes =
                new StyleAttribute("border", "solid")
                        .add("border-color", "#FF0000")
                        .add("start-indent", "1.5cm")
                        .add("end-indent", "2.0cm")
                        .add("space-after", "1.0cm")
                        .toString();
        
        // The space after the element name separates it from the attribute text. The element stays
        // open until the closing tag near the end of the method, so all following paragraphs
        // become its children.
        sb.append(
                new StringBuilder("<fo:block ").append(disclaimerAttributes).append(" >").toString());
        // Shared style for all disclaimer paragraphs. Later variants start from this string
        // through the StyleAttribute(String) constructor and add further properties to it.
        String styleAttributes =
                new StyleAttribute("font-size", "10pt")
                        .add("line-height", "14pt").add("text-align", "center")
                        .add("color", "#FF0000").toString();
        appendStyledText("Diese Software wurde während eines ehrenamtlichen Engagement beim Beispielverein Musterhilfe entwickelt.",
                   styleAttributes, sb);
        // The sentence runs across three paragraphs: this one, the spaced-out emphasis line and
        // the next one. Their order must be kept or the disclaimer no longer reads as one
        // sentence.
        String text =
                "Da die gesetzlichen Bestimmungen des Beamten- und Versorgungsrecht sehr komplex sind und teilweise auf Ermessensentscheidungen basieren, kann für die Berechnungen und Ergebnisse in dieser Versorgungsprognose";
        appendStyledText(text, styleAttributes, sb);
        // The emphasis line reuses the shared style and adds letter and word spacing plus vertical
        // space around it. styleAttributes is a String and is not changed by building a new
        // StyleAttribute from it, so the next paragraph gets the plain style again.
        appendStyledText("Keine Gewähr",
                   new StyleAttribute(styleAttributes)
                           .add("letter-spacing", "3px")
                           .add("word-spacing", "0.5cm")
                           .add("space-before", "0.5cm")
                           .add("space-after", "0.5cm")
                           .toString(),
                   sb);
        
        text =
                "übernommen werden. Sofern Ihnen Fehler in den Berechnungen auffallen oder falls Sie Verbesserungsvorschläge machen möchten, können Sie dies im Bürgerportal des Beispielverein Musterhilfe " +
                        "gerne mitteilen. Der Link zu dem entsprechenden Forum im Beispielverein Musterhilfe Bürgerportal lautet:";
        appendStyledText(text, styleAttributes, sb);
        // Reassigning the String adds space above only the forum address that follows. The earlier
        // paragraphs already received the previous value.
        styleAttributes =
                new StyleAttribute(styleAttributes).add("space-before", "0.5cm").toString();
        // The ampersand in the query part is written as an XML entity because the builder holds
        // XSL-FO markup, and a bare ampersand would make that XML malformed.
        appendStyledText("https://forum.example/viewtopic.php?f=9&amp;t=261",
                   styleAttributes, sb);
        // Closes the bordered block opened at the top. Without it the page sequence would contain
        // an unbalanced element.
        sb.append("</fo:block>");
        fopStylesheet.appendPageSequenz(sb.toString());
        
    }
    
    /**
     * Prints the basis data. It starts with a two-column table holding pension type, salary table
     * subtitle and legal status, followed by the personal data in a series of small tables.
     * Splitting the data into separate tables lets each block get its own 10pt space before it.
     * The widths change from 40/140 to 90/90 after the first table and are reused by all later
     * ones.
     */
    @Override
    public void buildPensionSection() {
        StringBuilder sb = new StringBuilder();
        // This section opens with a separator line before its heading. The calculation section
        // starts directly with a heading instead.
        appendSeparatorLine(sb);
        appendStyledText("Grundlagen der Berechnung für die Versorgungsprognose", StyleAttribute.H2.toString(), sb);
        final StyleAttribute label = new StyleAttribute("font-size", "10pt")
                .add("font-weight", "bold");
        final StyleAttribute content = StyleAttribute.TABLE_CONTENT_DEFAULT;
        
        // Two widths, matching the two cells, label then value, that every row of this table
        // receives.
        int[] columnSize = new int[]{40, 140};
        List<FoTableRow> tableContent = new ArrayList<>();
        FoTableRow tableRow = new FoTableRow();
        // Label and value cells are paired per row. A row only becomes part of the table once it
        // is added to tableContent.
        tableRow.addCell(new FoTableCell("Art des Ruhestand:", label));
        tableRow.addCell(new FoTableCell(pension.getPensionTyp(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Besoldung:", label));
        tableRow.addCell(new FoTableCell(pension.getBesoldungstabelle().getSubTitel(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Anz. Recht:", label));
        tableRow.addCell(new FoTableCell(pension.getAnzwRecht(), content));
        tableContent.add(tableRow);
        // null is passed where the service-period table passes an FoTableHeader, so these
        // label/value tables carry no column headings.
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        appendSeparatorLine(sb);
        
        appendStyledText("Versorgungsprognose nach dem Beamtenversorgungsgesetz", StyleAttribute.H2.toString(), sb);
        
        // Fresh width array and row list for the personal-data tables. Reusing the old list would
        // render the three basis rows a second time.
        columnSize = new int[]{90, 90};
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Versorgungsauskunft für:", label));
        // Given name and family name are joined with a single space. No other formatting is
        // applied to the name here.
        tableRow.addCell(new FoTableCell(pension.getPerson().getVorname() + " " + pension.getPerson().getName(),
                                         content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("geb.am:", label));
        tableRow.addCell(new FoTableCell(pension.getPerson().getDateOfBirthString(), content));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        // The severe-disability row exists only for flagged persons. It sits in its own table, so
        // no empty block is emitted for anyone else.
        if (pension.getPerson().isSchwerbehindert()) {
            tableContent = new ArrayList<>();
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell("Schwerbehinderung vorhanden:", label));
            tableRow.addCell(new FoTableCell("Ja", content));
            tableContent.add(tableRow);
            // This inline style (10pt space before, fixed layout, full width) is repeated for
            // every following table, so changing the spacing means editing each copy.
            appendTable(new StyleAttribute("space-before", "10pt")
                                .add("table-layout", "fixed")
                                .add("width", "100%"), columnSize, null, tableContent, sb);
        }
        
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Besoldungsgruppe:", label));
        tableRow.addCell(new FoTableCell(pension.getPerson().getBesoldung().print(), content));
        tableContent.add(tableRow);
        appendTable(new StyleAttribute("space-before", "10pt")
                            .add("table-layout", "fixed")
                            .add("width", "100%"), columnSize, null, tableContent, sb);
        
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        // The label is split across two rows, with a blank value cell in the first row, so the
        // date lines up with the second half of the label.
        tableRow.addCell(new FoTableCell("Begründung des Beamtenverhältnisses,", label));
        tableRow.addCell(new FoTableCell(" ", content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("aus dem die Versorgung gewährt wird:", label));
        tableRow.addCell(new FoTableCell(pension.getPerson().getDateOfSubstantiationString(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Ruhestand beantragt zum:", label));
        tableRow.addCell(new FoTableCell(pension.getPerson().getDateOfRetirementString(), content));
        tableContent.add(tableRow);
        appendTable(new StyleAttribute("space-before", "10pt")
                            .add("table-layout", "fixed")
                            .add("width", "100%"), columnSize, null, tableContent, sb);
        
        // Age limits table: the regular and the application limit are always listed, and the
        // special limit only when isBesondereAltersgrenze is true. All of them share one table.
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Gesetzl. Regelaltersgrenze:", label));
        tableRow.addCell(new FoTableCell(pension.getPerson().getPrintableDateOfLegalRetirement(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Gesetzl. Antragsaltersgrenze:", label));
        tableRow.addCell(new FoTableCell(pension.getPerson().getPrintableDateOfRequestRetirement(), content));
        tableContent.add(tableRow);
        
        if (pension.getPerson().isBesondereAltersgrenze()) {
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell("Besondere Regelaltersgrenze:", label));
            tableRow.addCell(new FoTableCell(pension.getPerson().getPrintableDateOfSpecialLegalRetirement(),
                                             content));
            tableContent.add(tableRow);
        }
        appendTable(new StyleAttribute("space-before", "10pt")
                            .add("table-layout", "fixed")
                            .add("width", "100%"), columnSize, null, tableContent, sb);
        
        
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    
    /**
     * Lays out the monthly amount step by step, from salary components to the gross payment. The
     * result amounts are read from base-class fields and only formatted here, so the shown
     * arithmetic adds up only if those fields were computed before the call. The blocks follow the
     * calculation: pensionable pay, pension rate, optional reduction, minimum pension comparison,
     * care deduction and payment.
     */
    @Override
    public void buildBerechnungSection() {
        StringBuilder sb = new StringBuilder();
        
        appendStyledText("Berechnung der ruhegehaltsfähigen Dienstbezüge", StyleAttribute.H2.toString(), sb);
        StyleAttribute contentLabel = StyleAttribute.TABLE_CONTENT_DEFAULT;
        StyleAttribute contentValue = new StyleAttribute("font-size", "10pt")
                .add("text-align", "right");
        // Wide label column and narrow value column. Every table in this method uses the same
        // pair, so the right-aligned values line up across the separate tables.
        int[] columnSize = new int[]{100, 20};
        List<FoTableRow> tableContent = new ArrayList<>();
        FoTableRow tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Grundgehalt, Versorgung", contentLabel));
        // The basic salary is looked up in the salary table for the person's Besoldung, not taken
        // from a stored result field.
        tableRow.addCell(new FoTableCell(printFloat(
                pension.getBesoldungstabelle().getSalaryForGrundgehalt(pension.getPerson().getBesoldung())),
                                         contentValue));
        tableContent.add(tableRow);
        
        
        tableRow = new FoTableRow();
        // famZuschlagLabel comes from the base class. It is appended after a single space to name
        // the family allowance level.
        tableRow.addCell(new FoTableCell(new StringBuilder("Familienzuschlag ").append(famZuschlagLabel).toString(),
                                      contentLabel));
        // The family allowance amount is looked up in the salary table with the person's
        // Familienzuschlag.
        tableRow.addCell(
                new FoTableCell(
                        printFloat(
                                pension.getBesoldungstabelle()
                                        .getSalaryForFamiliezuschlag(pension.getPerson().getFamilienzuschlag())),
                        contentValue));
        tableContent.add(tableRow);
        
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Amtszulage", contentLabel));
        // A missing Amtszulage prints as printFloat(0.0f), so this row is always present. Only a
        // non-null Amtszulage contributes its getZulage value.
        if (pension.getPerson().getAmtszulage() != null) {
            tableRow.addCell(
                    new FoTableCell(printFloat(pension.getPerson().getAmtszulage().getZulage()), contentValue));
        } else {
            tableRow.addCell(new FoTableCell(printFloat(0.0f), contentValue));
        }
        tableContent.add(tableRow);
        
        
        // Unlike the Amtszulage row, the other-allowance row is left out completely when
        // getSonstigeZulage returns null.
        if (pension.getPerson().getSonstigeZulage() != null) {
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell("Sonstige ruhrgehaltsfähige Zulage", contentLabel));
            tableRow.addCell(
                    new FoTableCell(printFloat(pension.getPerson().getSonstigeZulage().getSalary()), contentValue));
            tableContent.add(tableRow);
        }
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        
        // The second table holds the sum, factor, rate and result. The sum shown is the base-class
        // field ruheghaltsfaehigerDienstbezug, not a total of the rows in the first table.
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Summe der ruhegehaltsfähigen Dienstbezüge", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(ruheghaltsfaehigerDienstbezug), contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        // The §5 factor is printed with four decimals through String.format, which uses the JVM's
        // default locale, so the decimal separator follows that locale. The value column shows
        // korrigierterRuhegehaltsbezug from the base class.
        tableRow.addCell(new FoTableCell(
                new StringBuilder("x ").append(String.format("%.4f", MindestversorgungService.FAKTOR_PARA_5))
                        .append("(§5 Abs. 1 BeamtVG)").toString(), contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(korrigierterRuhegehaltsbezug), contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        // The rate in the label is computed on the spot by pension.calculateRuhegehaltssatz(). The
        // amount beside it is the stored erdientesRuhegehaltVorVersorgungsabschlag, and the '=
        // Ruhegehalt' row below repeats that same amount.
        tableRow.addCell(new FoTableCell(
                new StringBuilder("x Ruhegehaltssatz ").append(printFloat(pension.calculateRuhegehaltssatz()))
                        .append(" v.H. ").toString(), contentLabel));
        tableRow.addCell(
                new FoTableCell(printFloat(erdientesRuhegehaltVorVersorgungsabschlag), contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("= Ruhegehalt", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(erdientesRuhegehaltVorVersorgungsabschlag), contentValue));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        
        // The reduction block appears only for a positive versorgungsabschlag. At zero or below,
        // the following blocks show erdientesRuhegehaltNachVersorgungsabschlag without the
        // subtraction steps.
        if (versorgungsabschlag > 0.0f) {
            appendStyledText("Versorgungsabschlag gem. (§14 BeamtVG)", StyleAttribute.H3.toString(), sb);
            tableContent = new ArrayList<>();
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell("Ruhegehalt", contentLabel));
            tableRow.addCell(
                    new FoTableCell(printFloat(erdientesRuhegehaltVorVersorgungsabschlag), contentValue));
            tableContent.add(tableRow);
            
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell(
                    new StringBuilder("- Versorgungsabschlag ").append(printFloat(abschlag_Para_14_BeamtVG_in_Prozent))
                            .append(" v.H. ").toString(), contentLabel));
            tableRow.addCell(new FoTableCell(printFloat(versorgungsabschlag), contentValue));
            tableContent.add(tableRow);
            
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell("= Erdientes Ruhegehalt", contentLabel));
            tableRow.addCell(new FoTableCell(printFloat(erdientesRuhegehaltNachVersorgungsabschlag),
                                             contentValue));
            tableContent.add(tableRow);
            appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        }
        
        // The earned-benefit block shows the post-reduction pension as both input and result. No
        // further components are added at this step.
        appendStyledText("Erdienter Versorgungsbezug", StyleAttribute.H3.toString(), sb);
        
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Erdientes Ruhegehalt", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(erdientesRuhegehaltNachVersorgungsabschlag),
                                         contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("= Erdienter Versorgungsbezug", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(erdientesRuhegehaltNachVersorgungsabschlag),
                                         contentValue));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        
        // Both minimum values come from pension getters. The 'Maximum' and '= Mindestversorgung'
        // rows both print the mindestversorgung field, which is not derived from the two rows
        // above here.
        appendStyledText("Berechnung Mindesversorgung", StyleAttribute.H3.toString(), sb);
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Amtsabhängige Mindestversorgung", contentLabel));
        tableRow.addCell(
                new FoTableCell(printFloat(pension.getAmtsabhaengigeMindestversorgung()), contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Amtsunabhängige Mindestversorgung", contentLabel));
        tableRow.addCell(
                new FoTableCell(printFloat(pension.getAmtsunabhaengigeMindestversorgung()), contentValue));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(
                new FoTableCell("Maximum (amtsabh./-unabh. Mindestversorgung)", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(mindestversorgung), contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("= Mindestversorgung", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(mindestversorgung), contentValue));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        appendStyledText("Ergebnis Berechnung Versorgungsbezug", StyleAttribute.H3.toString(), sb);
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        // The comparison is strict, so equal values show the Mindestversorgung row with the same
        // number. E.g. 1800.00 against 1900.00 shows Mindestversorgung 1900.00, while 2000.00
        // against 1900.00 shows Erdientes Ruhegehalt 2000.00. The result row below prints
        // versorgungsbezug in both cases.
        if (erdientesRuhegehaltNachVersorgungsabschlag > mindestversorgung) {
            tableRow.addCell(new FoTableCell("Erdientes Ruhegehalt", contentLabel));
            tableRow.addCell(new FoTableCell(printFloat(erdientesRuhegehaltNachVersorgungsabschlag),
                                             contentValue));
            tableContent.add(tableRow);
        } else {
            tableRow.addCell(new FoTableCell("Mindestversorgung", contentLabel));
            tableRow.addCell(new FoTableCell(printFloat(mindestversorgung), contentValue));
            tableContent.add(tableRow);
        }
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("= Versorgungsbezug", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(versorgungsbezug), contentValue));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        // Care deduction under §50f. The base is versorgungsbezug, the factor is printed with four
        // decimals, and the factor row and the result row both print abzugPflegeleistung.
        appendStyledText("Abzug für Pflegeleistung nach §50f BeamtVG", StyleAttribute.H3.toString(), sb);
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Bemessungsfgrundlage Abzug Pflegeleistung", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(versorgungsbezug), contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(
                new FoTableCell(
                        new StringBuilder("x ").append(String.format("%.4f", faktorAbzugPflegeleistung))
                                .append(" v.H. ").toString()
                        , contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(abzugPflegeleistung), contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("= Abzug für Pflegeleistung § 50f BeamtVG", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(abzugPflegeleistung), contentValue));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        // The gross block lists the base and the deduction. A separate table then prints
        // zahlbetragBrutto; the difference is not recomputed here.
        appendStyledText("Zahlbetrag (brutto)", StyleAttribute.H3.toString(), sb);
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Versorgungsbezug ohne Anrechnungen", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(versorgungsbezug), contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("- Abzug für Pflegeleistung § 50f BeamtVG", contentLabel));
        tableRow.addCell(new FoTableCell(printFloat(abzugPflegeleistung), contentValue));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Zahlbetrag Versorgungsbezug (brutto)", StyleAttribute.H3));
        // Two decimals through String.format rather than printFloat. The H3 style is copied and
        // right-aligned so the total sits in the value column like the amounts above, while its
        // label cell takes StyleAttribute.H3 as it is.
        tableRow.addCell(new FoTableCell(String.format("%.2f", zahlbetragBrutto),
                                         new StyleAttribute(StyleAttribute.H3.toString())
                                                 .add("text-align", "right")));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    /**
     * Lists each service period in a five-column table whose bold header row is underlined by a
     * bottom border. Rows follow the iteration order of pension.getTimePeriods() and are not
     * sorted here. An empty collection still yields the table with only its header.
     */
    @Override
    public void buildRuhegehaltsfaehigeZeitenSection() {
        StringBuilder sb = new StringBuilder();
        appendStyledText("Zusammenstellung der ruhegehaltsfähigen Dienstzeiten", StyleAttribute.H2.toString(), sb);
        
        final StyleAttribute headerStyle = new StyleAttribute("font-size", "10pt")
                .add("font-weight", "bold");
        final StyleAttribute contentStyle = new StyleAttribute("font-size", "8pt")
                .add("padding-top", "10pt");
        // Five widths for start date, end date, factor, pensionable days and explanation. Each
        // data row adds five cells in that order.
        int[] columnSize = new int[]{20, 20, 15, 40, 85};
        // The header row gets a fixed height of 15pt. It is wrapped in FoTableHeader and handed to
        // appendTable apart from the data rows.
        FoTableRow tableRow = new FoTableRow(new StyleAttribute("height", "15pt"));
        tableRow.addCell(new FoTableCell("vom", headerStyle));
        tableRow.addCell(new FoTableCell("bis", headerStyle));
        tableRow.addCell(new FoTableCell("Faktor", headerStyle));
        tableRow.addCell(new FoTableCell("ruheg. Tage", headerStyle));
        tableRow.addCell(new FoTableCell("Rechtsgrundlage/Erläuterung", headerStyle));
        FoTableHeader tableHeader = new FoTableHeader(tableRow, new StyleAttribute("border-bottom", "solid"));
        
        List<FoTableRow> tableContent = new ArrayList<>();
        // An explicit iterator walks the periods. Every element becomes exactly one row.
        Iterator<ITimePeriod> iterator = pension.getTimePeriods().iterator();
        while (iterator.hasNext()) {
            ITimePeriod timePeriod = iterator.next();
            // The day count is turned into a string first and placed before
            // getTimePeriodAsString's text. E.g. 365 gives '365 ' followed by that text.
            String rgfTage = Integer.toString(timePeriod.getRuhegehaltsfaehigeTage());
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell(PrintUtils.formatValue(timePeriod.getStartDate()), contentStyle));
            tableRow.addCell(new FoTableCell(PrintUtils.formatValue(timePeriod.getEndDate()), contentStyle));
            tableRow.addCell(
                    new FoTableCell(String.format("%.2f", timePeriod.getFactor()), contentStyle));
            tableRow.addCell(new FoTableCell(
                    new StringBuilder(rgfTage).append(" ").append(getTimePeriodAsString(timePeriod)).toString(),
                    contentStyle));
            tableRow.addCell(new FoTableCell(timePeriod.getZeitart(), contentStyle));
            tableContent.add(tableRow);
        }
        // A larger 1.0cm space before separates the table from the heading. A separator line then
        // closes the section.
        appendTable(new StyleAttribute("space-before", "1.0cm")
                            .add("table-layout", "fixed")
                            .add("width", "100%"), columnSize, tableHeader, tableContent, sb);
        
        appendSeparatorLine(sb);
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    
    /**
     * Shows the §14(1) rate in three forms: total pensionable service as years and days, the same
     * service as decimal years, and a line that multiplies the years by STEIGERUNG_PRO_JAHR. The
     * service time is calculated fresh here, while the rate printed as the result comes from the
     * field ruhegehaltssatz_Para_14_1.
     */
    @Override
    public void buildBerechnungRuhegehaltssatzSection() {
        StringBuilder sb = new StringBuilder();
        
        appendStyledText("Berechnung des Ruhegehaltssatzes nach § 14 Abs. 1 BeamtVG",
                               StyleAttribute.H2.toString(), sb);
        // Called on every build. The one result feeds both the years/days row and the
        // decimal-years rows.
        TimePeriodDetails rgfDienstzeiten = pension.calculateRuhegehaltsfaehigeDienstzeiten_Para_14();
        final StyleAttribute label = new StyleAttribute("font-size", "10pt");
        final StyleAttribute content = StyleAttribute.TABLE_CONTENT_DEFAULT;
        
        int[] columnSize = new int[]{40, 140};
        List<FoTableRow> tableContent = new ArrayList<>();
        FoTableRow tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("insgesamt:", label));
        tableRow.addCell(new FoTableCell(
                new StringBuilder(String.valueOf(rgfDienstzeiten.getYears())).append(" Jahre / ")
                        .append(rgfDienstzeiten.getDays()).append(" Tage").toString(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("oder:", label));
        // Decimal years divide the total day count by 365.0f with no leap-year handling. E.g. 7300
        // days print as 20.00, and 7482 days (20.498) print as 20.50.
        tableRow.addCell(new FoTableCell(new StringBuilder(
                String.format("%.2f", rgfDienstzeiten.getAmountOfDays() / 365.0f))
                                                 .append(" ruhegehaltsfähige Dienstjahre").toString(),
                                         content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Ruhegehaltssatz:", label));
        // Only the years are computed in this method. The percentage after '=' is the stored
        // field, so this line presents the factors rather than checking their product.
        tableRow.addCell(new FoTableCell(new StringBuilder(
                String.format("%.2f", rgfDienstzeiten.getAmountOfDays() / 365.0f))
                                                 .append(" Jahre x ")
                                                 .append(String.format("%.4f", RuhegehaltsberechnungAktuellesRechtService.STEIGERUNG_PRO_JAHR))
                                                 .append(" v.H. = ")
                                                 .append(String.format("%.2f", ruhegehaltssatz_Para_14_1))
                                                 .append(" v.H.").toString(), content));
        tableContent.add(tableRow);
        appendTable(new StyleAttribute("start-indent", "0.5cm")
                            .add("space-before", "0.5cm")
                            .add("table-layout", "fixed")
                            .add("width", "100%"), columnSize, null, tableContent, sb);
        
        
        // The closing sentence repeats the stored §14(1) rate in heading style.
        appendStyledText(
                new StringBuilder(
                        "Das ergibt gem. §14 Abs. 1 BeamtVG einen Ruhegehaltssatz von: ")
                        .append(String.format("%.2f", ruhegehaltssatz_Para_14_1)).append(" v. H.").toString(),
                StyleAttribute.H3.toString(), sb);
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    
    /**
     * Prints the §85 comparison only when at least ten full years of service lie before 1992.
     * Otherwise it returns false before writing anything, which lets the caller know the section
     * is absent. The time split comes from TimePeriodCalculator. The percentages come from the
     * base-class fields ruhegehaltssatz_Para_85_1_bis_1991, ruhegehaltssatz_Para_85_1_ab_1992 and
     * ruhegehaltssatz_Para_85_1.
     */
    @Override
    public boolean buildVergleichsberechnungPara85Section() {
        TimePeriodDetails timePeriodBeforeDate19920101 =
                TimePeriodCalculator.getTimePeriodBeforeDate19920101(pension);
        
        // The check uses getYears only. So 9 years and 364 days still returns false, while exactly
        // 10 years and 0 days continues.
        if (timePeriodBeforeDate19920101.getYears() < 10) {
            return false;
        }
        
        // A local heading style (14pt bold, 1.5cm above) is used here instead of
        // StyleAttribute.H2.
        String style =
                new StyleAttribute("font-size", "14pt").add("line-height", "18pt").add("font-weight", "bold")
                    .add("space-before", "1.5cm").toString();
        StringBuilder sb = new StringBuilder();
        appendStyledText("Berechnung des Ruhegehaltssatzes nach § 85 Abs. 1 BeamtVG", style, sb);
        final StyleAttribute label = new StyleAttribute("font-size", "10pt");
        final StyleAttribute content = new StyleAttribute("font-size", "9pt");
        
        int[] columnSize = new int[]{40, 140};
        List<FoTableRow> tableContent = new ArrayList<>();
        
        // The variable is reused for the two sub-headings 'Ruhegehaltfähige Zeit' and
        // 'Ruhegehaltssatz'. Both share the indent and spacing set here until style is reassigned
        // further down.
        style =
                new StyleAttribute("font-size", "10pt")
                    .add("line-height", "14pt")
                    .add("font-weight", "bold")
                    .add("space-before", "0.2cm")
                    .add("space-after", "0.3cm")
                    .add("start-indent", "1.0cm")
                    .toString();
        appendStyledText("Ruhegehaltfähige Zeit", style, sb);
        // Service from 1992 on is fetched only after the early return, so it is never computed
        // when the pre-1992 period is too short.
        TimePeriodDetails timePeriodAfterDate19911231 =
                TimePeriodCalculator.getTimePeriodAfterDate19911231(pension);
        
        FoTableRow tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("bis 31.12.1991:", label));
        tableRow.addCell(new FoTableCell(
                new StringBuilder(String.valueOf(timePeriodBeforeDate19920101.getYears()))
                        .append(" Jahre / ").append(timePeriodBeforeDate19920101.getDays()).append(" Tage")
                        .toString(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("ab 01.01.1992:", label));
        tableRow.addCell(new FoTableCell(
                new StringBuilder(String.valueOf(timePeriodAfterDate19911231.getYears()))
                        .append(" Jahre / ").append(timePeriodAfterDate19911231.getDays()).append(" Tage")
                        .toString(), content));
        tableContent.add(tableRow);
        appendTable(new StyleAttribute("start-indent", "0.5cm")
                            .add("table-layout", "fixed")
                            .add("width", "100%"), columnSize, null, tableContent, sb);
        
        // Wider label column, because the rate labels of the second table are longer.
        int[] columnSize2 = new int[]{55, 125};
        appendStyledText("Ruhegehaltssatz", style, sb);
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Besitzstand zum 31.12.1991:", label));
        // The bracketed explanation is a fixed string and does not change with the value printed
        // before it.
        tableRow.addCell(new FoTableCell(
                new StringBuilder(String.format("%.2f", ruhegehaltssatz_Para_85_1_bis_1991))
                        .append(" v.H.  ").append("(Die ersten 10 Jahre = 35 v.H , die Jahre 11-20 zusätzlich jeweils 2.0 v.H)")
                        .toString(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Erhöhung ab 01.01.1992:", label));
        // Both the percentage and the bracketed year count print
        // ruhegehaltssatz_Para_85_1_ab_1992. E.g. 8.00 prints as '8.00 v.H.  (8.00 Jahre * 1.0
        // v.H)'.
        tableRow.addCell(new FoTableCell(
                new StringBuilder(String.format("%.2f", ruhegehaltssatz_Para_85_1_ab_1992))
                        .append(" v.H.  ").append("(")
                        .append(String.format("%.2f", ruhegehaltssatz_Para_85_1_ab_1992))
                        .append(" Jahre * 1.0 v.H)").toString(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("zusammen:", label));
        // The sum is computed inline from the two fields, not read from ruhegehaltssatz_Para_85_1.
        // E.g. 55.00 plus 8.00 prints 63.00.
        tableRow.addCell(new FoTableCell(new StringBuilder(
                String.format("%.2f", ruhegehaltssatz_Para_85_1_bis_1991 +
                                                               ruhegehaltssatz_Para_85_1_ab_1992))
                .append(" v.H.").toString(), content));
        tableContent.add(tableRow);
        appendTable(new StyleAttribute("start-indent", "0.5cm")
                            .add("table-layout", "fixed")
                            .add("width", "100%"), columnSize2, null, tableContent, sb);
        
        // The note style starts from label and adds a 1.0cm indent and 0.5cm above. label is not
        // used again after this line, so the added properties reach no later cells.
        style = label.add("start-indent", "1.0cm").add("space-before", "0.5cm").toString();
        // The reduced rate is computed inline as the sum of both parts times FAKTOR_PARA_85_11 and
        // printed with two decimals. The final sentence below shows the stored
        // ruhegehaltssatz_Para_85_1 instead of this product.
        appendStyledText(new StringBuilder("Nach § 69e(4), § 85(11) BeamtVG Kürzung um ")
                                 .append(
                                                   String.format("%.4f", RuhegehaltsberechnungAltesRechtService.FAKTOR_PARA_85_11) + ": ")
                                 .append(
                                         String.format("%.2f",
                                                       (ruhegehaltssatz_Para_85_1_bis_1991 +
                                                                ruhegehaltssatz_Para_85_1_ab_1992) *
                                                                RuhegehaltsberechnungAltesRechtService.FAKTOR_PARA_85_11))
                                 .append(" v.H.").toString(), style, sb);
        
        appendStyledText(
                new StringBuilder(
                        "Das ergibt gem. §85 Abs. 1 BeamtVG einen Ruhegehaltssatz von: ")
                        .append(String.format("%.2f", ruhegehaltssatz_Para_85_1)).append(" v. H.").toString(),
                StyleAttribute.H3.toString(), sb);
        fopStylesheet.appendPageSequenz(sb.toString());
        
        // true tells the caller that the section was written and appended.
        return true;
    }
    
    /**
     * States which of the two rates is applied. A strictly higher §14(1) rate selects the new-law
     * text. Equal or lower values select the §85 Besitzstand text, e.g. 60.00 against 60.00 prints
     * the §85 branch. The method reads ruhegehaltssatz_Para_85_1 even when the §85 section
     * returned false, and then compares against whatever that field holds.
     */
    @Override
    public void buildVergleichAbschlussSection() {
        StringBuilder sb = new StringBuilder();
        String styleHeader =
                new StyleAttribute("font-size", "14pt")
                        .add("line-height", "18pt")
                        .add("font-weight", "bold")
                        .add("space-before", "1.5cm")
                        .add("space-after", "0.5cm")
                        .toString();
        appendStyledText("Festsetzung des Ruhegehaltssatzes nach dem BeamtVG", styleHeader, sb);

        String styleContent =
                new StyleAttribute("font-size", "10pt").toString();
        // Only the two stored rates are compared; nothing is recalculated in this method.
        if (ruhegehaltssatz_Para_14_1 > ruhegehaltssatz_Para_85_1) {
            // The two paragraphs read as one sentence, so they must stay in this order.
            appendStyledText(
                    "Da die Berechnung nach § 85 Abs. 1 BeamtVG zu keinem günstigeren Ergebnis führt, ",
                    styleContent, sb);
            appendStyledText(
                    "erübrigt sich die Berechnung der Begrenzung nach § 85 Abs. 4 S. 2 BeamtVG",
                    styleContent, sb);
            appendStyledText(new StringBuilder(
                            "Der Ruhegehaltssatz wird nach neuem Recht berechnet und beträgt: ")
                            .append(String.format("%.2f", ruhegehaltssatz_Para_14_1))
                                     .append(" v. H.").toString(), StyleAttribute.H3.toString(), sb);
        } else {
            appendStyledText("Berechnung der Begrenzung nach §85 Abs. 4 S.2 BeamtVG", styleContent, sb);
            appendStyledText(new StringBuilder(
                            "Der Ruhegehaltssatz wird nach §85 Abs. 1 BeamtVG (Besitzstand) berechnet und beträgt: ")
                            .append(String.format("%.2f", ruhegehaltssatz_Para_85_1))
                                     .append(" v. H.").toString(), StyleAttribute.H3.toString(), sb);
        }
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    
    /**
     * Written only for Dienstunfaehigkeit pensions. Any other type returns before a StringBuilder
     * is created, so no page sequence is appended. The added service period comes from
     * calculateZurechnungzeit_Para_13_BeamtVG on the cast object, and the period's end date from
     * getZurechungszeitEndDate.
     */
    @Override
    public void buildZurechnungDDUSection() {
        if (!(pension instanceof Dienstunfaehigkeit)) {
            return;
        }
        
        // The cast is reached only after the instanceof check above, so it cannot fail here.
        Dienstunfaehigkeit dduPension = (Dienstunfaehigkeit) pension;
        TimePeriodDetails zurechnungszeit =
                dduPension.calculateZurechnungzeit_Para_13_BeamtVG();
        StringBuilder sb = new StringBuilder();
        
        appendStyledText("Berechnung des Zurechnungszeit bei Dienstunfähigkeit nach § 13 BeamtVG",
                               StyleAttribute.H2.toString(), sb);
        
        final StyleAttribute label = new StyleAttribute("font-size", "10pt");
        final StyleAttribute content = new StyleAttribute("font-size", "10pt");
        
        int[] columnSize = new int[]{100, 80};
        List<FoTableRow> tableContent = new ArrayList<>();
        FoTableRow tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Geburtstag:", label));
        tableRow.addCell(
                new FoTableCell(pension.getPerson().getDateOfBirthString(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Ruhestand beantragt zum:", label));
        tableRow.addCell(
                new FoTableCell(pension.getPerson().getDateOfRetirementString(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(
                new FoTableCell("Ablauf des Monats der Vollendung des 60 Lebensjahres:", label));
        // PrintUtils.formatValue renders the end date in the same way the period table renders its
        // dates.
        tableRow.addCell(new FoTableCell(PrintUtils.formatValue(dduPension.getZurechungszeitEndDate()), content));
        tableContent.add(tableRow);
        appendTable(new StyleAttribute("start-indent", "0.5cm")
                            .add("space-before", "0.5cm")
                            .add("space-after", "0.5cm")
                            .add("table-layout", "fixed")
                            .add("width", "100%"), columnSize, null, tableContent, sb);
        
        String text =
                "Die Zeit vom Beginn des Ruhestandes bis zum Ablauf des Monats der Vollendung des sechzigsten Lebensjahres wird, für die Berechnung des Ruhegehalts der ruhegehaltfähigen Dienstzeit zu zwei Dritteln hinzugerechnet, soweit diese nicht nach anderen Vorschriften als ruhegehaltfähig berücksichtigt wird";
        // The explanatory paragraph gets its indent by chaining start-indent onto content. content
        // is not used after this call.
        appendStyledText(
                text,
                content.add("start-indent", "1.0cm").toString(), sb);
        
        // Years and days come straight from the TimePeriodDetails. E.g. 4 and 120 print as '4
        // Jahren und 120 Tagen'.
        appendStyledText(
                new StringBuilder("Das ergibt gem. §13 BeamtVG eine Zurechnungszeit von ")
                        .append(zurechnungszeit.getYears()).append(" Jahren und ")
                        .append(zurechnungszeit.getDays()).append(" Tagen").toString(),
                               StyleAttribute.H3.toString(), sb);
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    
    /**
     * Explains the §14(3) reduction: retirement and age-limit dates, the period from
     * calculateTimePeriodForVersorgungsabschlag, the per-year rate, and the cap from
     * pension.calculateMaxAbschlag_Para_14_BeamtVG. It reads abschlag_Para_14_BeamtVG_in_Prozent,
     * so the field must hold the computed percentage before the call. When that percentage is not
     * below the cap, the method writes the cap back into the field.
     */
    @Override
    public void buildVersorgungsabschlagSection() {
        StringBuilder sb = new StringBuilder();
        // The service comes from the ServiceRegistry singleton, the same lookup
        // buildHinweisVersorgungsabschlagSection uses for its period.
        final TimePeriodDetails tpd =
                ServiceRegistry.getInstance().getRuhegehaltsabschlagService().calculateTimePeriodForVersorgungsabschlag(pension);
        
        String style =
                new StyleAttribute("font-size", "14pt").add("line-height", "18pt").add("font-weight", "bold")
                        .add("space-before", "1.5cm").toString();
        appendStyledText("Berechnung des Versorgungsabschlag nach § 14 Abs. 3 BeamtVG", style, sb);
        final StyleAttribute label = new StyleAttribute("font-size", "10pt");
        final StyleAttribute content = new StyleAttribute("font-size", "10pt");
        
        int[] columnSize = new int[]{100, 80};
        List<FoTableRow> tableContent = new ArrayList<>();
        FoTableRow tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Ruhestand beantragt zum:", label));
        tableRow.addCell(
                new FoTableCell(pension.getPerson().getDateOfRetirementString(), content));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(
                new FoTableCell("Gesetzliche Regelaltersgrenze::", label));
        tableRow.addCell(new FoTableCell(pension.getPerson().getPrintableDateOfLegalRetirement(),
                                         content));
        tableContent.add(tableRow);
        
        // Severely disabled persons get two rows, the application limit and the reduction-free
        // date. Others get only the general application limit, so the table has three or four
        // rows.
        if (pension.getPerson().isSchwerbehindert()) {
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell("Antragsaltersgrenze (schwerbehindert):", label));
            tableRow.addCell(
                    new FoTableCell(pension.getPerson().getPrintableDateOfRequestRetirement(), content));
            tableContent.add(tableRow);
            
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell("Abschlagsfrei ab dem:", label));
            tableRow.addCell(
                    new FoTableCell(pension.getPerson().getPrintableDateOfLegalRetirementForSchwerbehinderung(),
                                    content));
            tableContent.add(tableRow);
            
        } else {
            
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell("Gesetzliche Antragsaltersgrenze: ", label));
            tableRow.addCell(
                    new FoTableCell(pension.getPerson().getPrintableDateOfRequestRetirement(), content));
            tableContent.add(tableRow);
            
        }
        appendTable(new StyleAttribute("start-indent", "0.5cm")
                            .add("space-before", "0.5cm")
                            .add("space-after", "0.5cm")
                            .add("table-layout", "fixed")
                            .add("width", "100%"), columnSize, null, tableContent, sb);
        
        // style carries the 1.0cm indent without extra space, while spaceBeforeContent also adds
        // 0.5cm above. Only the 'Dies entspricht' line uses style before it is reassigned further
        // down.
        style = content.add("start-indent", "1.0cm").toString();
        StyleAttribute spaceBeforeContent =
                new StyleAttribute("font-size", "10pt").add("space-before", "0.5cm")
                    .add("start-indent", "1.0cm");
        // The special age limit appears as a sentence rather than a table row, and only when
        // isBesondereAltersgrenze is true.
        if (pension.getPerson().isBesondereAltersgrenze()) {
            appendStyledText(
                    new StringBuilder("Besondere Regelaltersgrenze: ")
                            .append(pension.getPerson().getPrintableDateOfSpecialLegalRetirement()).toString(),
                    spaceBeforeContent.toString(), sb);
        }
        
        String text =
                new StringBuilder("Der Zeitraum für die Berechnung des Versorgungsabschlag beginnt am ")
                        .append(PrintUtils.formatValue(tpd.getStartDate()))
                        .append(" und endet am ")
                        .append(PrintUtils.formatValue(tpd.getEndDate())).append(".").toString();
        appendStyledText(text, spaceBeforeContent.toString(), sb);
        
        text = new StringBuilder("Dies entspricht ").append(tpd.getYears())
                                  .append(" Jahre und ").append(tpd.getDays()).append(" Tage.").toString();
        appendStyledText(text, style, sb);
        
        // ABSCHLAG_PRO_JAHR is printed with one decimal, while the computed percentages below use
        // two.
        appendStyledText(
                new StringBuilder("Das Ruhegehalt vermindert sich um ")
                        .append(String.format("%.1f", RuhegehaltsabschlagService.ABSCHLAG_PRO_JAHR)).append(
                        " Prozent für jedes Jahr.").toString(), spaceBeforeContent.toString(), sb);
        
        float maxAbschlag = pension.calculateMaxAbschlag_Para_14_BeamtVG();
        // The suffix adds the disability case inside the bracket after the pension type. For other
        // persons it is empty.
        String schwerbehinderungText = pension.getPerson().isSchwerbehindert() ?
                " + Schwerbehinderung" : "";
        appendStyledText(new StringBuilder("Die maximale Minderung beträgt insgesamt ")
                                 .append(String.format("%.1f", maxAbschlag))
                                 .append(" Prozent. ( ").append(pension.getPensionTyp())
                                 .append(" ")
                                 .append(schwerbehinderungText).append(")").toString(), content.toString(),
                               sb);

        style = spaceBeforeContent.toString();
        // The comparison is strict, so a percentage equal to the cap takes the replacement branch.
        // E.g. with a cap of 10.00, 7.20 prints the computed value, while 10.00 or 12.00 print the
        // cap text and set the field to 10.00.
        if (abschlag_Para_14_BeamtVG_in_Prozent < maxAbschlag) {
            appendStyledText(new StringBuilder("Der errechnete Versorgungsabschlag für ")
                                     .append(tpd.getYears()).append(" Jahre und ").append(tpd.getDays())
                                     .append(" Tage beträgt: ")
                                     .append(String.format("%.2f", abschlag_Para_14_BeamtVG_in_Prozent))
                                     .append(" v.H.").toString(), style,
                                   sb);

        } else {
            appendStyledText(new StringBuilder("Der errechnete Versorgungsabschlag wird durch den maximal zulässigen Wert in Höhe von ")
                                     .append(String.format("%.2f", maxAbschlag))
                                     .append(" v.H. ersetzt.").toString(), style, sb);

            // Writing the cap back into the shared field means the final sentence below, and any
            // later section that reads the field, use the capped value. A second call finds the
            // field equal to the cap and takes this branch again.
            abschlag_Para_14_BeamtVG_in_Prozent = maxAbschlag;
        }

        // Berechnung des Versorgungsabschlag
        appendStyledText(
                        new StringBuilder(
                                "Das ergibt gem. §14 Abs. 3 BeamtVG einen Versorgungsabschlag von: ").append(
                                String.format("%.2f",
                                        abschlag_Para_14_BeamtVG_in_Prozent)).toString() +
                        " v. H.", StyleAttribute.H3.toString(), sb);
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    
    /**
     * Adds a type-specific note and then the reduction amount in euros. The instanceof chain picks
     * the first match among AntragsRuhestand, Dienstunfaehigkeit and EngagierterRuhestand. Other
     * types get no heading or note, but the period and amount paragraphs are still written. The
     * method recomputes abschlag_Para_14_BeamtVG_in_Prozent from the service, overwriting the
     * shared field, and compares it against the constant MAX_ABSCHLAG.
     */
    @Override
    public void buildHinweisVersorgungsabschlagSection() {
        StringBuilder sb = new StringBuilder();
        
        // Note headings use a 13pt bold style, smaller than the 14pt headings of the neighbouring
        // sections.
        String style = new StyleAttribute("font-size", "13pt").add("line-height", "18pt").add("font-weight", "bold").toString();
        StyleAttribute content = new StyleAttribute("font-size", "10pt");
        String text;
        StyleAttribute spaceBeforeContent =
                new StyleAttribute("font-size", "10pt").add("space-before", "0.5cm")
                    .add("end-indent","0.5cm");
        
        // The first two branches each print a fixed heading and one fixed explanatory paragraph
        // chosen by pension type alone.
        if (pension instanceof AntragsRuhestand) {
            appendStyledText("Hinweis zur Berechnung des Versorgungsabschlag nach § 14 Abs. 3 BeamtVG", style,sb);
            text =
                    "Da der Beamte zum Zeitpunkt des Eintritts in den Ruhestand das 65. Lebensjahr vollendet und insgesamt über 45 Jahre mit" +
                            "ruhegehaltfähigen Dienstzeiten zurückgelegt hat, wird gem. § 14 Abs. 3 Satz 5 BeamtVG kein Versorgungsabschlag" +
                            " angewendet.";
            appendStyledText(text, spaceBeforeContent.toString(), sb);
            
        } else if (pension instanceof Dienstunfaehigkeit) {
            appendStyledText("Hinweis zur Berechnung des Versorgungsabschlag nach § 14 Abs. 3 BeamtVG",
                                   style, sb);
            text =
                    "Da der Beamte zum Zeitpunkt des Eintritts in den Ruhestand das 63. Lebensjahr vollendet und insgesamt über 40 Jahre mit ruhegehaltfähigen Dienstzeiten zurückgelegt hat, wird gem. § 14 Abs. 3 Satz 6 BeamtVG kein Versorgungsabschlag angewendet.";
            appendStyledText(text, spaceBeforeContent.toString(), sb);
            
        } else if (pension instanceof EngagierterRuhestand) {
            
            appendStyledText(
                    "Hinweis zum Versorgungsabschlag und Ausgleichszahlung nach § 4 BEDBPStruktG", style,
                    sb);
            // The legal text is built from several appended pieces into one paragraph. The pieces
            // are joined as they stand, so each piece must carry its own trailing space to keep
            // words apart.
            StringBuilder text2 = new StringBuilder();
            text2.append(
                    "Gem. BEDBPStruktG § 4 (Gesetz zur Verbesserung der personellen Struktur beim Bundeseisenbahnvermögen und in den Postnachfolgeunternehmen) ");
            text2.append(
                    "wird das Ruhegehalt der nach Absatz 1 in den Ruhestand versetzten Beamtinnen und Beamten um einen Versorgungsabschlag ");
            text2.append(
                    "entsprechend § 14 Abs. 3des Beamtenversorgungsgesetzes in der bis zum 11. Februar 2009 geltenden Fassung vermindert. ");
            text2.append(
                    "Die Beamtin oder der Beamte erhält einen Ausgleichsbetrag zum Ruhegehalt in Höhe des für sie oder ihn geltenden Versorgungsabschlags");
            text2.append(
                    "für die gesamte Dauer des Versorgungsbezugs. Der Ausgleichsbetrag ist Bestandteil des Ruhegehalts nach dem Beamtenversorgungsgesetz. ");
            text2.append(
                    "Die Aktiengesellschaft, bei der die Beamtin oder der Beamte beschäftigt ist, zahlt an den Bund den jeweiligen Ausgleichsbetrag bis zur Höhe");
            text2.append("von 10,8 Prozent. Der Ausgleichsbetrag entfällt mit Wirkung für die Zukunft, wenn die Beamtin oder der Beamte nicht innerhalb eines Zeitraums");
            text2.append("von drei Jahren nach der Versetzung in den Ruhestand nachweist, dass mindestens zwölf Monate im Bundesfreiwilligendienst oder ");
            text2.append("1 000 Einsatzstunden in einer vergleichbaren ehrenamtlichen Tätigkeit oder Familienpflegetätigkeiten geleistet worden sind.");
            appendStyledText(text2.toString(), spaceBeforeContent.toString(), sb);

        }
        
        // Period and percentage both come from the registry's service. The percentage replaces
        // whatever the field held, including a cap written earlier by
        // buildVersorgungsabschlagSection.
        final TimePeriodDetails tpd =
                ServiceRegistry.getInstance().getRuhegehaltsabschlagService().calculateTimePeriodForVersorgungsabschlag(pension);
        
        abschlag_Para_14_BeamtVG_in_Prozent =
                ServiceRegistry.getInstance().getRuhegehaltsabschlagService().calculateAbschlag_Para_14_BeamtVG(pension);
        
        // The bound here is the constant MAX_ABSCHLAG, not the pension-specific value from
        // calculateMaxAbschlag_Para_14_BeamtVG.
        float maxAbschlag =
                RuhegehaltsabschlagService.MAX_ABSCHLAG;
        appendStyledText(new StringBuilder(
                "Der Versorgungsabschlag wird mit den hier zugrundeliegenden Daten für den Zeitraum von ")
                                 .append(tpd.getYears()).append(" Jahre(n) und ").append(tpd.getDays())
                                 .append(" Tage(n) berechnet.").toString(), spaceBeforeContent.toString(),
                               sb);
        // Below the bound, the euro amount is the pre-reduction pension times the percentage;
        // otherwise the bound itself is applied. E.g. 2345.67 × 3.6 / 100 = 84.44412.
        if (abschlag_Para_14_BeamtVG_in_Prozent < maxAbschlag) {
            float abschlag = erdientesRuhegehaltVorVersorgungsabschlag *
                    abschlag_Para_14_BeamtVG_in_Prozent / 100.0f;
            // Rounds to whole cents, half up, through Math.round on the value widened to double.
            // 8444.412 becomes 8444 and is divided back to 84.44, and the cast returns it to float
            // for printing.
            abschlag = (float) (Math.round(100.0 * abschlag) / 100.0);
            appendStyledText(new StringBuilder("Der errechnete Versorgungsabschlag beträgt ")
                                     .append(String.format("%.2f", abschlag_Para_14_BeamtVG_in_Prozent))
                                     .append(" v.H.").toString(), spaceBeforeContent.toString(), sb);
            
            appendStyledText(new StringBuilder("Dies entspricht ").append(String.format("%.2f",
                                                                                                 abschlag))
                                     .append(" € des erdienten Ruhegehaltes.").toString(), content.toString(),
                                   sb);
        } else {
            // Same cent rounding, but with the bound. E.g. 2345.67 at 10.00 gives 234.567, which
            // rounds to 234.57.
            float abschlag = erdientesRuhegehaltVorVersorgungsabschlag *
                    maxAbschlag / 100.0f;
            abschlag = (float) (Math.round(100.0 * abschlag) / 100.0);
            appendStyledText(new StringBuilder("Der errechnete Versorgungsabschlag wird durch den maximal zulässigen Wert in Höhe von ")
                                     .append(String.format("%.2f", maxAbschlag)).append(" v.H. ersetzt. ")
                                     .append("Dies entspricht ").append(String.format("%.2f", abschlag))
                                     .append(" € des erdienten Ruhegehaltes.").toString(),
                                   spaceBeforeContent.toString(), sb);
        }
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    
    /**
     * Shows the unreduced child-raising supplement: a disclaimer, the calculation parameters, one
     * table per birth cohort (before 1992 and after 1991), and the monthly total. The total comes
     * from calculateKindererziehungszuschlag on the pension's supplement object. Each table row
     * recomputes the per-child monthly amount locally with the formula printed in the hint line.
     */
    @Override
    public void buildKinderziehungszuschlagSection() {
        
        StringBuilder sb = new StringBuilder();
        IKindererziehungszeitenZuschlag kindererziehungsZuschlag = pension.getKindererziehungsZuschlag();
        
        // Computed once up front and printed only at the end, after both cohort tables.
        float kez = kindererziehungsZuschlag.calculateKindererziehungszuschlag(pension);
        
        // Both Rentenwert values come from the salary table. They are shown in the parameter table
        // and also pick the rate for each child row.
        float rentenWertWest = pension.getBesoldungstabelle()
                .getAktuellenRentenwertWestForKindererziehungszuschlag();
        float rentenWertOst = pension.getBesoldungstabelle()
                .getAktuellenRentenwertOstForKindererziehungszuschlag();

        appendStyledText(
                "Berechnung des ungekürzten Zuschlag für Kindererziehungszeiten nach § 50 BeamtVG",
                StyleAttribute.H2.toString(), sb);

        final StyleAttribute label = new StyleAttribute("font-size", "10pt");
        final StyleAttribute content = new StyleAttribute("font-size", "10pt");
        StyleAttribute spaceBeforeContent =
                new StyleAttribute("font-size", "10pt").add("space-before", "0.5cm")
                        .add("end-indent","0.5cm");

        int[] columnSize = new int[]{100, 80};
        // This list is replaced before the parameter table, so it never receives a row.
        List<FoTableRow> tableContent = new ArrayList<>();

        // disclaimer - start
        StringBuilder text = new StringBuilder();
        text.append(
                "Es wird hier lediglich der ungekürzte Kindererziehungszuschlag berechnet. ");

        text.append(
                "Teilzeitbeschäftigung im Beamtenverhältnis während der Kindererziehungszeiten sowie Anwartschaften aus der gesetzlichen Rentenversicherung können zu Abschläge beim Kinderziehungszuschlag führen. ");

        text.append(
                "Das um den Kindererziehungszuschlag erhöhte Ruhegehalt darf nicht höher sein als das Ruhegehalt, das sich unter Berücksichtigung ");
        text.append(
                "des Höchstruhegehaltssatzes und der ruhegehaltfähigen Dienstbezüge aus der Endstufe der Besoldungsgruppe, aus der sich das Ruhegehalt berechnet, ergeben würde.");
        appendStyledText(text.toString(), spaceBeforeContent.toString(), sb);
        // disclaimer - end

        String style =
                new StyleAttribute("font-size", "9pt").add("line-height", "14pt").add("font-weight", "bold")
                        .add("space-before", "0.5cm").add("space-after", "0.3cm").toString();

        appendStyledText("Berechnungsparameter", style, sb);
        tableContent = new ArrayList<>();
        FoTableRow tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Aktueller Rentenwert (West):", label));
        tableRow.addCell(new FoTableCell(
                new StringBuilder(String.format("%.2f", rentenWertWest)).append(" €")
                        .toString(), content));
        tableContent.add(tableRow);

        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Aktueller Rentenwert (Ost):", label));
        tableRow.addCell(new FoTableCell(
                new StringBuilder(String.format("%.2f", rentenWertOst)).append(" €")
                        .toString(), content));
        tableContent.add(tableRow);

        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("Mtl. Entgeltpunkte gem § 70 Abs. 2 SGB 6:", label));
        // The monthly earnings-point constant is printed with four decimals.
        tableRow.addCell(new FoTableCell(new StringBuilder(String.format("%.4f",
                                                                                                  KindererziehungszeitenZuschlag.ENTGELTPUNKTE_PRO_MONAT))
                                                 .append(" v.H.").toString(), content));
        tableContent.add(tableRow);
        appendTable(new StyleAttribute("table-layout", "fixed").add("width", "100%"), columnSize,
                              null, tableContent, sb);

        String hint = new StyleAttribute("font-size", "8pt")
                .add("space-before", "0.5cm").toString();
        // The angle brackets are written as XML entities so the formula placeholders stay text and
        // are not read as markup in the XSL-FO output.
        appendStyledText(
                "Kindererziehungszuschlag/Kind = &lt;Anzahl zulageber. Monate&gt; x &lt;aktueller Rentenwert&gt; x &lt;mtl. Entgeltpunkte gem. §70 (2) SGB 6&gt;",
                hint, sb);

        // Seven widths for name, birth date, start, end, months, monthly supplement and Rentenwert
        // label. Each child row adds seven cells in that order.
        int[] columnSizeKez = new int[]{40, 30, 20, 20, 20, 25, 20};
        StyleAttribute header =
                new StyleAttribute("font-size", "10pt").add("font-weight", "bold")
                        .add("space-before", "1.0cm");
        StyleAttribute headerStyle = new StyleAttribute("font-size", "10pt");
        StyleAttribute contentStyle =
                new StyleAttribute("font-size", "8pt").add("padding-top", "10pt");
        
        
        // Each cohort table, with its heading and separator line, is written only when its list is
        // non-empty. With both lists empty, only the disclaimer, the parameters and the total
        // remain.
        if (!kindererziehungsZuschlag.getKindererziehungszeitenVor1992().isEmpty()) {
            appendStyledText(
                    "Zusammenstellung des Kindererziehungszuschlag für vor dem 01.01.1992 geborene Kinder",
                    header.toString(), sb);
            tableRow = new FoTableRow(new StyleAttribute("height", "15pt"));
            tableRow.addCell(new FoTableCell("Kind", headerStyle));
            tableRow.addCell(new FoTableCell("Geb.-Datum", headerStyle));
            tableRow.addCell(new FoTableCell("vom", headerStyle));
            tableRow.addCell(new FoTableCell("bis", headerStyle));
            tableRow.addCell(new FoTableCell("Monate", headerStyle));
            tableRow.addCell(new FoTableCell("KEZ (mtl.)", headerStyle));
            tableRow.addCell(new FoTableCell("Rentenwert", headerStyle));
            FoTableHeader tableHeader = new FoTableHeader(tableRow,
                                                                    new StyleAttribute("border-bottom", "solid"));
            tableContent = new ArrayList<>();
            for (IKindererziehungszeit childKez : kindererziehungsZuschlag.getKindererziehungszeitenVor1992()) {
                // Any label other than 'West', in any letter case, selects the Ost value. E.g.
                // 'west' uses West, and 'Ost' uses Ost.
                float anzuwendenderRentenwert =
                        childKez.getRentenwert().equalsIgnoreCase("West") ? rentenWertWest : rentenWertOst;
                // Per-child monthly amount = months × ENTGELTPUNKTE_PRO_MONAT × chosen Rentenwert.
                // E.g. 36 months at a Rentenwert of 30.00 give 1080 times the constant. The int
                // months are widened to float for the product.
                float zulageChild = childKez.getZulageMonths() *
                        KindererziehungszeitenZuschlag.ENTGELTPUNKTE_PRO_MONAT * anzuwendenderRentenwert;
                
                tableRow = new FoTableRow();
                tableRow.addCell(new FoTableCell(childKez.getChildName(), contentStyle));
                tableRow.addCell(new FoTableCell(PrintUtils.formatValue(childKez.getBirthDate()), contentStyle));
                tableRow.addCell(new FoTableCell(PrintUtils.formatValue(childKez.getStartDate()), contentStyle));
                tableRow.addCell(new FoTableCell(PrintUtils.formatValue(childKez.getEndDate()), contentStyle));
                tableRow.addCell(
                        new FoTableCell(Integer.toString(childKez.getZulageMonths()), contentStyle));
                tableRow.addCell(new FoTableCell(String.format("%.2f", zulageChild), contentStyle));
                tableRow.addCell(new FoTableCell(childKez.getRentenwert(), contentStyle));
                tableContent.add(tableRow);
            }
            appendTable(new StyleAttribute("table-layout", "fixed").add("width", "100%").add("space-before", "0.5cm"), columnSizeKez,
                                  tableHeader, tableContent, sb);
            appendSeparatorLine(sb);
        }
        // Same layout and row building as the pre-1992 table, so any column change has to be made
        // in both loops.
        if (!kindererziehungsZuschlag.getKindererziehungszeitenNach1991().isEmpty()) {
        appendStyledText(
                "Zusammenstellung des Kindererziehungszuschlag für nach dem 31.12.1991 geborene Kinder",
                header.toString(), sb);
        tableRow = new FoTableRow(new StyleAttribute("height", "15pt"));
        tableRow.addCell(new FoTableCell("Kind", headerStyle));
        tableRow.addCell(new FoTableCell("Geb.-Datum", headerStyle));
        tableRow.addCell(new FoTableCell("vom", headerStyle));
        tableRow.addCell(new FoTableCell("bis", headerStyle));
        tableRow.addCell(new FoTableCell("Monate", headerStyle));
        tableRow.addCell(new FoTableCell("KEZ (mtl.)", headerStyle));
        tableRow.addCell(new FoTableCell("Rentenwert", headerStyle));
        FoTableHeader tableHeader = new FoTableHeader(tableRow,
                                                                new StyleAttribute("border-bottom", "solid"));
        tableContent = new ArrayList<>();
        
        for (IKindererziehungszeit childKez : kindererziehungsZuschlag.getKindererziehungszeitenNach1991()) {
            // Rentenwert choice and per-child formula as in the first cohort table.
            float anzuwendenderRentenwert =
                    childKez.getRentenwert().equalsIgnoreCase("West") ? rentenWertWest : rentenWertOst;
            float zulageChild = childKez.getZulageMonths() *
                    KindererziehungszeitenZuschlag.ENTGELTPUNKTE_PRO_MONAT * anzuwendenderRentenwert;
            
            tableRow = new FoTableRow();
            tableRow.addCell(new FoTableCell(childKez.getChildName(), contentStyle));
            tableRow.addCell(new FoTableCell(PrintUtils.formatValue(childKez.getBirthDate()), contentStyle));
            tableRow.addCell(new FoTableCell(PrintUtils.formatValue(childKez.getStartDate()), contentStyle));
            tableRow.addCell(new FoTableCell(PrintUtils.formatValue(childKez.getEndDate()), contentStyle));
            tableRow.addCell(new FoTableCell(Integer.toString(childKez.getZulageMonths()), contentStyle));
            tableRow.addCell(new FoTableCell(String.format("%.2f", zulageChild), contentStyle));
            tableRow.addCell(new FoTableCell(childKez.getRentenwert(), contentStyle));
            tableContent.add(tableRow);
        }
        appendTable(new StyleAttribute("table-layout","fixed").add("width", "100%").add("space-before", "0.5cm"),
                              columnSizeKez, tableHeader, tableContent, sb);
    appendSeparatorLine(sb);
        }
        // Prints the kez total from calculateKindererziehungszuschlag with two decimals in H2
        // style.
        appendStyledText(
                new StringBuilder("Der ungekürzte Kindererziehungszuschlag beträgt monatlich insgesamt: ")
                        .append(String.format("%.2f", kez)).append(" € ").toString(), StyleAttribute.H2.toString(), sb);
        
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    
    /**
     * Explains the child-related difference amount in the family allowance. It shows the per-child
     * rates from the salary table, the amount for the person's number of children, and that amount
     * multiplied by the §5(1) factor. Unlike the other sections it computes its result locally
     * instead of reading a base-class field.
     */
    @Override
    protected void buildBerechnungUnterschiedsbetragSection() {
        StringBuilder sb = new StringBuilder();
        
        Familienzuschlag famZuschlag = pension.getPerson().getFamilienzuschlag();
        int anzahlKinder = famZuschlag.getAnzahlKinder();
        // The singular text is used only for exactly one child. Any other count, 0 included, takes
        // the plural, e.g. 3 gives 'für 3 zu berücksichtigende Kinder '. The trailing space lets
        // 'beträgt' follow directly in the closing sentence.
        String anzKinderText = anzahlKinder == 1 ? "für 1 zu berücksichtigendes Kind " :
                new StringBuilder("für ").append(anzahlKinder).append(" zu berücksichtigende Kinder ").
                        toString();
        
        float zuschlagKind_1_und_2 =
                pension.getBesoldungstabelle().getUnterschiedbetragKind_1_und_2();
        float zuschlagWeitereKinder =
                pension.getBesoldungstabelle().getUnterschiedsbetragWeitereKinder();
        // The amount for the given number of children is looked up in the salary table. The two
        // per-child rates above are only displayed and are not combined here.
        float unterschiedbetrag =
                pension.getBesoldungstabelle().getSalaryForUnterschiedbetrag(anzahlKinder);
        // Corrected amount = table amount × FAKTOR_PARA_5. E.g. 200.00 becomes 200.00 times the
        // factor, and this product appears both in the table and in the closing sentence.
        float korrigierterUnterschiedbetrag =
                unterschiedbetrag * MindestversorgungService.FAKTOR_PARA_5;
        
        final StyleAttribute label = new StyleAttribute("font-size", "10pt")
                .add("space-before", "0.5cm");
        StyleAttribute header =
                new StyleAttribute("font-size", "10pt").add("font-weight", "bold")
                    .add("space-before", "0.5cm");
        StyleAttribute spaceBeforeContent =
                new StyleAttribute("font-size", "10pt").add("space-before", "0.5cm")
                    .add("end-indent","0.5cm");
        
        appendStyledText("Berechnung des Unterschiedsbetrag für kinderbezogene Leistungen im Familienzuschlag\"",
                               StyleAttribute.H2.toString(), sb);
        
        StringBuilder text = new StringBuilder();
        text.append(
                "Sofern zum Zeitpunkt des Eintritts in den Ruhestand noch Kinder im Familienzuschlag zu berücksichtigen sind, z.B. weil für diese Kinder noch ");
        text.append(
                "Kindergeld gezahlt wird, wird gem. §5 Abs.1 BeamtVG i.V.m. §50 Abs.1 BeamtVG ein Unterschiedsbetrag zwischen Stufe 1 und der nach dem ");
        text.append(
                "Besoldungsrecht in Betracht kommenden Stufe des Familienzuschlags - nach Anwendung des Faktors nach §5(1) BeamtVG - neben dem Ruhegehalt gezahlt.");
        appendStyledText(text.toString(), spaceBeforeContent.toString(), sb);
        
        appendStyledText(
                "Der Unterschiedsbetrag zwischen Stufe 1 und der nach dem Besoldungsrecht in Betracht kommenden Stufe des Familienzuschlags beträgt",
                label.toString(), sb);
        StyleAttribute contentLabel = StyleAttribute.TABLE_CONTENT_DEFAULT;
        StyleAttribute contentValue = new StyleAttribute("font-size", "10pt")
                .add("text-align", "right");
        // Table with Values
        int[] columnSize = new int[]{130, 20};
        List<FoTableRow> tableContent = new ArrayList<>();
        FoTableRow tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell("für das erste und zweite zu berücksichtigende Kind: ",
                                         contentLabel));
        tableRow.addCell(
                new FoTableCell(new StringBuilder(printFloat(zuschlagKind_1_und_2)).append(
                        " €").toString(), contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(
                new FoTableCell("für jedes weitere zu berücksichtigende Kind: ", contentLabel));
        tableRow.addCell(
                new FoTableCell(new StringBuilder(printFloat(zuschlagWeitereKinder))
                                        .append(" €").toString(),
                                contentValue));
        tableContent.add(tableRow);
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        appendSeparatorLine(sb);
        
        appendStyledText(
                new StringBuilder("Berechnung des Unterschiedsbetrag ").append(anzKinderText).toString(),
                header.toString(), sb);
        tableContent = new ArrayList<>();
        tableRow = new FoTableRow();
        tableRow.addCell(
                new FoTableCell(new StringBuilder("Unterschiedsbetrag  ").append(anzKinderText).append(": ").
                        toString(), contentLabel));
        tableRow.addCell(
                new FoTableCell(new StringBuilder(printFloat(unterschiedbetrag))
                                        .append(" €").toString(),
                                contentValue));
        tableContent.add(tableRow);
        
        tableRow = new FoTableRow();
        tableRow.addCell(new FoTableCell(
                new StringBuilder("x ").append(String.format("%.4f",
                                                                       MindestversorgungService.FAKTOR_PARA_5))
                        .append(" (§5 Abs. 1 BeamtVG)").toString(), contentLabel));
        tableRow.addCell(new FoTableCell(new StringBuilder(
                printFloat(korrigierterUnterschiedbetrag)).append(" €").toString(),
                                  contentValue));
        tableContent.add(tableRow);
        
        appendTable(StyleAttribute.TABLE_DEFAULT, columnSize, null, tableContent, sb);
        appendSeparatorLine(sb);
        
        // The closing sentence relies on anzKinderText's trailing space before 'beträgt' and
        // prints the corrected amount with two decimals.
        appendStyledText(
                new StringBuilder("Der Unterschiedsbetrag ").append(anzKinderText).append("beträgt ").
                        append(
                                String.format("%.2f", korrigierterUnterschiedbetrag)).append(
                        " € und wird zusätzlich zum errechneten Ruhegehalt gezahlt.").toString(),
                               StyleAttribute.H3.toString(), sb);
        fopStylesheet.appendPageSequenz(sb.toString());
    }
    
    
}
