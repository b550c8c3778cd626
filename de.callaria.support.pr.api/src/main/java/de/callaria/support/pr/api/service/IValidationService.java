/*
 * Declares one check of a pension forecast's input that returns its messages as a
 * ValidationResult.
 */
package de.callaria.support.pr.api.service;

import de.callaria.support.pr.api.IPension;
import de.callaria.support.pr.api.validation.ValidationResult;

/**
 * Prüft die Eingaben einer Versorgungsprognose
 */
public interface IValidationService {

	ValidationResult validate(IPension pension);
}
