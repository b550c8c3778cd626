/*
 * Base for the retirement types. It holds the Person and the entered service periods and forwards
 * nearly every calculation to a service fetched from the ServiceRegistry singleton. Each service
 * receives the pension itself and calls back into getPerson, getTimePeriods and the other
 * calculations. Subclasses supply the type name and may extend the period list. The pay table is
 * always the federal table, and the applicable law text is fixed.
 */
package de.callaria.support.pr.domain.pension;

import de.callaria.support.pr.api.IKindererziehungszeitenZuschlag;
import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.ITimePeriod;
import de.callaria.support.pr.api.Person;
import de.callaria.support.pr.api.besoldung.Besoldungstabelle;
import de.callaria.support.pr.api.service.ServiceRegistry;
import de.callaria.support.pr.api.utils.TimePeriodDetails;
import de.callaria.support.pr.api.validation.ValidationResult;
import de.callaria.support.pr.domain.besoldung.BesoldungstabelleBund;
import de.callaria.support.pr.domain.timeperiod.Para_13_Zurechnungszeit_DDU;
import de.callaria.support.pr.domain.timeperiod.TimePeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * Gemeinsame Basis der Ruhestandsarten: hält Person und Dienstzeiten, die Berechnung liefern die
 * Services aus der ServiceRegistry
 */
public abstract class AbstractPension implements IPension {

	public static final String ANZUWENDENDES_RECHT = "Bund (BeamtVG, BBG)";

	/**
	 * Starts as an empty Person, so getPerson returns null only after setPerson(null).
	 */
	private Person person = new Person();
	/**
	 * Holds only concrete TimePeriod objects and never the computed Zurechnungszeit; addTimePeriod
	 * enforces both.
	 */
	private List<TimePeriod> timePeriods = new ArrayList<>();

	/**
	 * Looked up on every call, so each calculation uses the registry's current instance.
	 */
	protected static ServiceRegistry services() {
		return ServiceRegistry.getInstance();
	}

	@Override
	public ValidationResult validate() {
		return services().getValidationService().validate(this);
	}

	@Override
	public float calculateRuhegehaltsfaehigenDienstbezug() {
		return services().getRuhegehaltsberechnungAktuellesRechtService().calculateRuhegehaltsfaehigenDienstbezug(this);
	}

	@Override
	public float calculateRuhegehaltssatz_Para_14_1_Neue_Fassung() {
		return services().getRuhegehaltsberechnungAktuellesRechtService().calculateRuhegehaltssatz_Para_14_1(this);
	}

	@Override
	public float calculateRuhegehaltssatz_Para_85_Vergleichsberechnung() {
		return services().getRuhegehaltsberechnungAltesRechtService().calculateRuhegehaltssatz_Para_85(this);
	}

	@Override
	public boolean isVergleichsberechnungBeamtVG_PARA_85() {
		return services().getRuhegehaltsberechnungAltesRechtService().isVergleichsberechnung_Para_85(this);
	}

	@Override
	public float calculateRuhegehaltssatz() {
		// The higher of the current-law rate and the comparison rate wins. The comparison returns
		// 0 when it does not apply, so the current-law rate is then used. Example: 60.0 against
		// 62.5 gives 62.5.
		return Math.max(calculateRuhegehaltssatz_Para_14_1_Neue_Fassung(),
				calculateRuhegehaltssatz_Para_85_Vergleichsberechnung());
	}

	@Override
	public float calculateAbschlag_Para_14_BeamtVG() {
		// When the service reports a hint case, the reduction is waived and 0 is returned without
		// computing it.
		if (hasHintForAbschlag_Para_14_BeamtVG()) {
			return 0f;
		}
		return services().getRuhegehaltsabschlagService().calculateAbschlag_Para_14_BeamtVG(this);
	}

	@Override
	public float calculateMaxAbschlag_Para_14_BeamtVG() {
		return services().getRuhegehaltsabschlagService().calculateMaxAbschlag_Para_14_BeamtVG(this);
	}

	@Override
	public boolean hasHintForAbschlag_Para_14_BeamtVG() {
		return services().getRuhegehaltsabschlagService().hasHintForAbschlag_Para_14_BeamtVG(this);
	}

	@Override
	public float calculateMindestversorgung() {
		return services().getMindestversorgungService().calculateMindestversorgung(this);
	}

	@Override
	public float getAmtsabhaengigeMindestversorgung() {
		return services().getMindestversorgungService().calculateAmtsabhaengigeMindestversorgung(this);
	}

	@Override
	public float getAmtsunabhaengigeMindestversorgung() {
		return services().getMindestversorgungService().calculateAmtsunabhaengigeMindestversorgung(this);
	}

	@Override
	public float getFaktorAbzugPflegeleistungNachBeamtVG_50_f() {
		return services().getRuhegehaltsberechnungAktuellesRechtService().getFaktorAbzugPflegeleistung_Para_50_f();
	}

	@Override
	public TimePeriodDetails calculateRuhegehaltsfaehigeDienstzeiten_Para_14() {
		return services().getRuhegehaltsfaehigeZeitenService().calculateRuhegehaltsfaehigeDienstzeiten(this);
	}

	@Override
	public IKindererziehungszeitenZuschlag getKindererziehungsZuschlag() {
		// A new supplement object is built on each call. The service returns null when the person
		// has no children.
		return services().getKindererziehungszeitenService().createKindererziehungszeitenZuschlag(this);
	}

	@Override
	public Besoldungstabelle getBesoldungstabelle() {
		return BesoldungstabelleBund.getBesoldungstabelle();
	}

	@Override
	public String getAnzwRecht() {
		return ANZUWENDENDES_RECHT;
	}

	/** die erfassten Dienstzeiten (bei Dienstunfähigkeit zuzüglich der berechneten Zurechnungszeit) */
	@Override
	public List<ITimePeriod> getTimePeriods() {
		// Returns a copy, so callers and the Dienstunfaehigkeit override can add entries without
		// changing the stored list.
		return new ArrayList<>(timePeriods);
	}

	/** übernimmt die Zeiträume; eine berechnete Zurechnungszeit wird nicht übernommen */
	public void setTimePeriods(List<? extends ITimePeriod> periods) {
		// Replaces the stored periods instead of merging with them; a null list leaves no periods.
		timePeriods = new ArrayList<>();
		if (periods != null) {
			for (ITimePeriod period : periods) {
				addTimePeriod(period);
			}
		}
	}

	public void addTimePeriod(ITimePeriod period) {
		// Skipped so that a list read from getTimePeriods of a Dienstunfaehigkeit can be set back
		// without doubling the computed Zurechnungszeit, which is added again on each read.
		if (period instanceof Para_13_Zurechnungszeit_DDU) {
			return;
		}
		// Other ITimePeriod implementations are copied into a TimePeriod from their start, end,
		// factor and Zeitart; TimePeriod instances are stored as the same object.
		timePeriods.add(period instanceof TimePeriod ? (TimePeriod) period
				: new TimePeriod(period.getStartDate(), period.getEndDate(), period.getFactor(), period.getZeitart()));
	}

	@Override
	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}
}
