/*
 * Unchecked exception that the template select page throws to refuse NEXT without a selection.
 */
package se.tortevio.esl.confclient.templates.templatewizard;

public class WizardValidationException extends RuntimeException {
    WizardValidationException(String message) {
        super(message);
    }
}
