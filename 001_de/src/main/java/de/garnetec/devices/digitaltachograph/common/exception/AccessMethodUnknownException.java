/*
 * Checked exception with the four standard Exception constructors, each passing its message and
 * cause straight to the superclass.
 */
package de.garnetec.devices.digitaltachograph.common.exception;

public class AccessMethodUnknownException extends Exception {

	public AccessMethodUnknownException() {
	}

	public AccessMethodUnknownException(String message) {
		super(message);
	}

	public AccessMethodUnknownException(String message, Throwable cause) {
		super(message, cause);
	}

	public AccessMethodUnknownException(Throwable cause) {
		super(cause);
	}

}
