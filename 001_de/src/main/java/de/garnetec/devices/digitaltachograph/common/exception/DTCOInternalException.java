package de.garnetec.devices.digitaltachograph.common.exception;

/**
 * Exception-Class for DTCO-Exceptions.
 * This exceptions will occur only if any Specefic DTCO-Exceptions occur.
 * 
 */
public class DTCOInternalException extends Exception {

	/**
	 * Default-Constructor
	 */
	public DTCOInternalException() {
		super();
	}

	/**
	 * Constructor
	 * @param message Message of the Exception
	 */
	public DTCOInternalException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * @param message Message of the Exception
	 * @param cause Reason/Origin of The Exception
	 */
	public DTCOInternalException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor
	 * @param cause Reason/Origin of the Exception
	 */
	public DTCOInternalException(Throwable cause) {
		super(cause);
	}

}
