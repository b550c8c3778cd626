/*
 * Turns a pension into pretty-printed JSON with Gson, formatting dates with
 * PrintUtils.DATE_PATTERN. The result puts a "typ" property holding the runtime class's simple
 * name ahead of the pension's own fields.
 */
package de.callaria.support.pr.domain.json;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.utils.PrintUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * Schreibt eine Versorgungsprognose als JSON; das Feld "typ" hält die Art des Ruhestands
 */
public final class JsonSerializer {

	public static final String TYP = "typ";

	private JsonSerializer() {
	}

	static Gson createGson() {
		return new GsonBuilder().setDateFormat(PrintUtils.DATE_PATTERN).setPrettyPrinting().create();
	}

	public static String serializeToJson(IPension pension) {
		Gson gson = createGson();
		JsonObject json = gson.toJsonTree(pension).getAsJsonObject();
		JsonObject result = new JsonObject();
		// The type entry is added first so that it leads the output. A pension field with the same
		// key would overwrite its value in the loop below.
		result.addProperty(TYP, pension.getClass().getSimpleName());
		json.entrySet().forEach(entry -> result.add(entry.getKey(), entry.getValue()));
		return gson.toJson(result);
	}
}
