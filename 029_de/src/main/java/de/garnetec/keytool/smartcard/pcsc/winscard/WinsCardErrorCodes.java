package de.garnetec.keytool.smartcard.pcsc.winscard;

import java.util.Hashtable;

/**
 * Maps error codes of the winscard.dll to error messages
 * 
 */

class WinsCardErrorCodes {
	private Hashtable errorMessages;

	public WinsCardErrorCodes() {
		errorMessages = new Hashtable();
	}

	/**
	 * Codes without an entry give "no specified error", so this never returns null.
	 */
	public String getErrorMessage(int errorCode) {
		String retVal = (String) errorMessages.get(new Integer(errorCode));
		if (retVal == null) {
			retVal = "no specified error";
		}
		return retVal;
	}
}
