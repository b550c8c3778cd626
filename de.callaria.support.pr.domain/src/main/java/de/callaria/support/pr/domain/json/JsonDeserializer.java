/*
 * Turns a JSON text into a pension forecast. The entry under JsonSerializer.TYP selects the
 * concrete pension class, and Gson, set up by JsonSerializer.createGson, fills that class from the
 * remaining entries. Every structural problem surfaces as JsonParseException: input that is not an
 * object, a missing or unknown type, or an absent person.
 */
package de.callaria.support.pr.domain.json;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.domain.pension.AbstractPension;
import de.callaria.support.pr.domain.pension.AntragsRuhestand;
import de.callaria.support.pr.domain.pension.Dienstunfaehigkeit;
import de.callaria.support.pr.domain.pension.EngagierterRuhestand;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.apache.log4j.Logger;

/**
 * Liest eine Versorgungsprognose aus JSON; eine fehlerhafte Datei führt zu einer JsonParseException
 */
public final class JsonDeserializer {

	private static final Logger LOG = Logger.getLogger(JsonDeserializer.class);

	private JsonDeserializer() {
	}

	public static IPension deserializeFromJson(String json) {
		// Null input is handed to the parser as an empty string, not as null.
		JsonElement element = JsonParser.parseString(json == null ? "" : json);
		if (!element.isJsonObject()) {
			throw new JsonParseException("Die Datei enthält keine Versorgungsprognose.");
		}
		JsonObject object = element.getAsJsonObject();
		// The type entry is taken out of the object, so only the remaining entries reach Gson.
		JsonElement typ = object.remove(JsonSerializer.TYP);
		// A missing or non-primitive type becomes null. Null matches no class name and ends in the
		// exception at the bottom of pensionClass.
		Class<? extends AbstractPension> art = pensionClass(typ == null || !typ.isJsonPrimitive() ? null : typ.getAsString());
		AbstractPension pension = JsonSerializer.createGson().fromJson(object, art);
		// Rejects files that bind without a person entry.
		if (pension.getPerson() == null) {
			throw new JsonParseException("Die Datei enthält keine Angaben zur Person.");
		}
		LOG.info("Versorgungsprognose gelesen: " + pension.getPensionTyp());
		return pension;
	}

	/**
	 * Matches the type against the simple class name, e.g. "Dienstunfaehigkeit" selects that
	 * class. The comparison is case-sensitive, and calling equals on the constant side keeps it
	 * null-safe.
	 */
	private static Class<? extends AbstractPension> pensionClass(String typ) {
		if (AntragsRuhestand.class.getSimpleName().equals(typ)) {
			return AntragsRuhestand.class;
		} else if (Dienstunfaehigkeit.class.getSimpleName().equals(typ)) {
			return Dienstunfaehigkeit.class;
		} else if (EngagierterRuhestand.class.getSimpleName().equals(typ)) {
			return EngagierterRuhestand.class;
		}
		throw new JsonParseException("Unbekannte Art des Ruhestands: " + typ);
	}
}
