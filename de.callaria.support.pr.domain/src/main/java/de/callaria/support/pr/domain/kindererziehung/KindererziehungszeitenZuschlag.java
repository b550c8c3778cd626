/*
 * Collects child-rearing periods in two lists, split at the 1992 cutoff, and turns them into a
 * monthly supplement. KindererziehungszeitenService fills the lists through the getters, which
 * return the live lists. The calculation merges both lists and sums months times the points per
 * month times the East or West value taken from the pension's pay table.
 */
package de.callaria.support.pr.domain.kindererziehung;

import de.callaria.support.pr.api.IKindererziehungszeit;
import de.callaria.support.pr.api.IKindererziehungszeitenZuschlag;
import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.Kind;
import de.callaria.support.pr.api.besoldung.Besoldungstabelle;
import de.callaria.support.pr.api.utils.PrintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Kindererziehungszuschlag: Monate x 0,0833 Entgeltpunkte x aktueller Rentenwert (West oder Ost) je Kind
 */
public class KindererziehungszeitenZuschlag implements IKindererziehungszeitenZuschlag {

	/** monatliche Entgeltpunkte nach § 70 Abs. 2 SGB VI */
	public static final float ENTGELTPUNKTE_PRO_MONAT = 0.0833f;

	private final List<IKindererziehungszeit> vor1992 = new ArrayList<>();
	private final List<IKindererziehungszeit> nach1991 = new ArrayList<>();

	@Override
	public float calculateKindererziehungszuschlag(IPension pension) {
		Besoldungstabelle tabelle = pension.getBesoldungstabelle();
		double summe = 0;
		// Both lists are treated alike in the sum; the split only matters to callers that read
		// them separately. Copying into a new list leaves the stored lists untouched.
		List<IKindererziehungszeit> alle = new ArrayList<>(vor1992);
		alle.addAll(nach1991);
		for (IKindererziehungszeit zeit : alle) {
			float rentenwert = Kind.RENTENWERT_OST.equalsIgnoreCase(zeit.getRentenwert())
					? tabelle.getAktuellenRentenwertOstForKindererziehungszuschlag()
					: tabelle.getAktuellenRentenwertWestForKindererziehungszuschlag();
			// Example: 36 months at a value of 40 give 36 x 0.0833 x 40 = 119.952. The terms are
			// summed as a double and rounded once by PrintUtils.round.
			summe += zeit.getZulageMonths() * ENTGELTPUNKTE_PRO_MONAT * rentenwert;
		}
		return PrintUtils.round(summe);
	}

	@Override
	public List<IKindererziehungszeit> getKindererziehungszeitenVor1992() {
		return vor1992;
	}

	@Override
	public List<IKindererziehungszeit> getKindererziehungszeitenNach1991() {
		return nach1991;
	}
}
