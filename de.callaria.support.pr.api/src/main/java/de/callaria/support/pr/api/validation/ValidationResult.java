package de.callaria.support.pr.api.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Ergebnis einer Prüfung: erfolgreich, wenn keine Meldung vorliegt
 */
public class ValidationResult {

	private final List<String> messages = new ArrayList<>();

	public boolean isSuccess() {
		return messages.isEmpty();
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		// Returns the live list: messages added through it also make isSuccess false.
		return messages;
	}

	/** die Meldungen zeilenweise */
	@Override
	public String toString() {
		return String.join("\n", messages);
	}
}
