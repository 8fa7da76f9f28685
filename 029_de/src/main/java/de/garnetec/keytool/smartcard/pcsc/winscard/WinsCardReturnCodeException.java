package de.garnetec.keytool.smartcard.pcsc.winscard;

/**
 *
 * Throws in case of faulty return code from winscard call
 */


public class WinsCardReturnCodeException extends Exception {
	/**
	 * Native return code; the message text comes from WinsCardErrorCodes.
	 */
	int code;
	public WinsCardReturnCodeException(int exceptionCode, String message) {
		super(message);
		code = 0;
		code = exceptionCode;
	}

}
