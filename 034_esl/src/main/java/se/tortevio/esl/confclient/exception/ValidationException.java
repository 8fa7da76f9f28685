/*
 * Checked exception that carries only a message string to its caller.
 */
package se.tortevio.esl.confclient.exception;

public class ValidationException extends Exception {

	public ValidationException(String msg) {
		super(msg);
	}

}
