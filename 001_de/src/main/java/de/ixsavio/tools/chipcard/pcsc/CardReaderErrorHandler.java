/*
 * Turns nonzero integer codes returned by the card library into CardReaderException instances
 * whose message is localized text. A constant table of codes is loaded into a Hashtable once, in
 * the private constructor of a single shared instance. Callers obtain that instance through
 * getInstance and pass every returned code to createException. createException maps the code to a
 * symbolic key, looks the key up in the ChipcardText resource bundle and throws. If the bundle has
 * no text, the key itself is used, and an unmapped code falls back to a generic message containing
 * the number.
 */
package de.ixsavio.tools.chipcard.pcsc;

import de.ixsavio.tools.chipcard.exceptions.CardReaderException;

import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * DESCRIPTION: This class maps card library error codes to their messages and throws them as exceptions
 * 
 */
class CardReaderErrorHandler {

	/**
	 * Loaded once per instance when the singleton is built. ResourceBundle.getBundle throws
	 * MissingResourceException if no bundle of this name is on the classpath, so a missing bundle
	 * makes the static initialization of this class fail.
	 */
	ResourceBundle resourceBundle = ResourceBundle.getBundle("de.ixsavio.tools.chipcard.Resource.ChipcardText");

	/**
	 * Created eagerly during class initialization, so the table below is filled exactly once and
	 * shared by every caller of getInstance.
	 */
	private static final CardReaderErrorHandler cardReaderErrorHandler = new CardReaderErrorHandler();

	/**
	 * Negative codes form a separate group from -1 to -6, while terminal and card errors use
	 * positive hexadecimal codes; both kinds are keyed the same way in errorMessages.
	 */
	private static final int CARDLIB_ERR_WRONG_PIN = -6;

	private static final int CARDLIB_ERR_MEMALLOCATER_NOT_REGISTERED = -5;

	private static final int CARDLIB_ERR_FILE_NOT_FOUND = -4;

	private static final int CARDLIB_ERR_DEPTH_ERROR = -3;

	private static final int CARDLIB_ERR_COMMAND_NOT_ALLOWED = -2;

	private static final int CARDLIB_ERR_PARAMETER = -1;

	/**
	 * 0x1000 equals 4096, which lies above every other positive code here except
	 * CARDLIB_ERR_WRONG_CARDTYPE_SET.
	 */
	private static final int CARDLIB_ERR_HANDLE_UNDEF = 0x1000;

	/**
	 * Deliberately absent from errorMessages, because createException returns without throwing for
	 * code 0 before any lookup.
	 */
	private static final int CARDLIB_ERR_NONE = 0;

	private static final int CARDLIB_ERR_NOT_AVAILABLE = 0x0001;

	private static final int CARDLIB_ERR_LIB_ALREADY_INIT = 0x0002;

	private static final int CARDLIB_ERR_LIB_NOT_INIT = 0x0003;

	private static final int CARDLIB_ERR_BAD_SOURCE_DATA = 0x0004;

	private static final int CARDLIB_ERR_BAD_DESTINATION_DATA = 0x0005;

	private static final int CARDLIB_ERR_DATA_TOO_LONG = 0x0006;

	/**
	 * Codes from 0x0140 upward are grouped by their high byte: 0x014x and 0x015x to 0x017x for
	 * interface and terminal states, and 0x02xx for card operations.
	 */
	private static final int CARDLIB_ERR_INTERF_TERM_ALREADY_OPENED = 0x0140;

	private static final int CARDLIB_ERR_INTERF_TERM_NOT_OPENED = 0x0141;

	private static final int CARDLIB_ERR_INTERF_CARD_ALREADY_REQUESTED = 0x0142;

	private static final int CARDLIB_ERR_INTERF_CARD_NOT_REQUESTED = 0x0143;

	private static final int CARDLIB_ERR_TERM_NOT_EXIST = 0x0150;

	private static final int CARDLIB_ERR_TERM_ALREADY_USED = 0x0151;

	private static final int CARDLIB_ERR_TERM_USED_MULTIPLE = 0x0152;

	private static final int CARDLIB_ERR_TERM_ALREADY_CREATED = 0x0153;

	private static final int CARDLIB_ERR_TERM_NOT_CREATED = 0x0154;

	private static final int CARDLIB_ERR_TERM_NO_ICC = 0x0160;

	private static final int CARDLIB_ERR_TERM_STATE = 0x0161;

	private static final int CARDLIB_ERR_TERM_COMM_BREAK = 0x0162;

	private static final int CARDLIB_ERR_TERM_COMM_CT = 0x0163;

	private static final int CARDLIB_ERR_TERM_COMM_ICC = 0x0164;

	private static final int CARDLIB_ERR_TERM_ICC_NOT_REMOVED = 0x0170;

	private static final int CARDLIB_ERR_TERM_PIN_NOT_IDENT = 0x0174;

	private static final int CARDLIB_ERR_TERM_PCSC_NOT_SUPP = 0x0175;

	private static final int CARDLIB_ERR_CARD_KEY_NOT_ISO = 0x0200;

	private static final int CARDLIB_ERR_CARD_INVALID_SHORT_ID = 0x0201;

	private static final int CARDLIB_ERR_CARD_INVALID_RECORD_ID = 0x0202;

	private static final int CARDLIB_ERR_CARD_INVALID_FILE_STRUCTURE = 0x0203;

	private static final int CARDLIB_ERR_CARD_INVALID_OFFSET = 0x0204;

	private static final int CARDLIB_ERR_CARD_INVALID_AID = 0x0205;

	private static final int CARDLIB_ERR_CARD_INVALID_MODIFY_VALUE = 0x0206;

	private static final int CARDLIB_ERR_CARD_PIN_LENGTH = 0x0207;

	private static final int CARDLIB_ERR_CARD_PUK_LENGTH = 0x0208;

	private static final int CARDLIB_ERR_CARD_KEY_TYPE = 0x020C;

	private static final int CARDLIB_ERR_CARD_INVALID_KEY = 0x020E;

	private static final int CARDLIB_ERR_CARD_INVALID_KEY_NUMBER = 0x021D;

	private static final int CARDLIB_ERR_CARD_NOT_EXIST = 0x0250;

	private static final int CARDLIB_ERR_CARD_ALREADY_USED = 0x0251;

	private static final int CARDLIB_ERR_CARD_USED_MULTIPLE = 0x0252;

	private static final int CARDLIB_ERR_CARD_EXT_AUTH = 0x0257;

	private static final int CARDLIB_ERR_CARD_INT_AUTH = 0x0258;

	private static final int CARDLIB_ERR_CARD_MUT_AUTH = 0x0259;

	private static final int CARDLIB_ERR_CARD_READ_BINARY = 0x025A;

	private static final int CARDLIB_ERR_CARD_WRITE_BINARY = 0x025B;

	private static final int CARDLIB_ERR_CARD_UPDATE_BINARY = 0x025C;

	private static final int CARDLIB_ERR_CARD_SELECT_FILE = 0x0261;

	private static final int CARDLIB_ERR_CARD_VERIFY_PIN = 0x026B;

	private static final int CARDLIB_ERR_CARD_CHANGE_PIN = 0x026C;

	private static final int CARDLIB_ERR_CARD_UNBLOCK_PIN = 0x026D;

	private static final int CARDLIB_ERR_CARD_COMPUTE_HASH = 0x0277;

	private static final int CARDLIB_ERR_CARD_SET_HASH = 0x0278;

	private static final int CARDLIB_ERR_CARD_PUT_HASH = 0x0279;

	private static final int CARDLIB_ERR_CARD_COMPUTE_SIGNATURE = 0x027A;

	private static final int CARDLIB_ERR_CARD_VERIFY_SIGNATURE = 0x027B;

	private static final int CARDLIB_ERR_CARD_SET_SECURITY_ENV = 0x027C;

	private static final int CARDLIB_ERR_CARD_READ_PUBLIC_KEY_RECORD = 0x0286;

	private static final int CARDLIB_ERR_CARD_READ_PUBLIC_KEY_SIGNATURE = 0x0287;

	private static final int CARDLIB_ERR_CARD_VERIFY_CERTIFICATE = 0x0288;

	private static final int CARDLIB_ERR_CARD_VERIFY_BIOMETRIC = 0x0289;

	private static final int CARDLIB_ERR_CARD_MF_NOT_SELECTED = 0x02D2;

	private static final int CARDLIB_ERR_CARD_INVALID_EF_ID = 0x02D3;

	private static final int CARDLIB_ERR_CARD_FILE_OR_KEY_NOT_FOUND = 0x02D6;

	private static final int CARDLIB_ERR_CARD_PIN_NOT_FOUND = 0x02D7;

	private static final int CARDLIB_ERR_CARD_UNDERFLOW = 0x02D8;

	private static final int CARDLIB_ERR_CARD_OVERFLOW = 0x02D9;

	/**
	 * 0xFFFE equals 65534, the largest code in the table, and it is matched as a plain positive
	 * int.
	 */
	private static final int CARDLIB_ERR_WRONG_CARDTYPE_SET = 0xFFFE;

	/**
	 * Maps Integer codes to resource keys that equal the constant names. Integer keys compare by
	 * value, so a fresh new Integer(code) in createException finds the entry stored here.
	 */
	private Hashtable errorMessages = new Hashtable();

	/**
	 * The constructor for this class
	 */
	private CardReaderErrorHandler() {

		// Instance field initializers run before this body, so errorMessages and resourceBundle
		// already exist when the entries are added. The order of the puts does not matter for
		// lookups, because each code is a distinct hash key.
		errorMessages.put(new Integer(CARDLIB_ERR_WRONG_PIN), "CARDLIB_ERR_WRONG_PIN");
		errorMessages.put(new Integer(CARDLIB_ERR_MEMALLOCATER_NOT_REGISTERED),
				"CARDLIB_ERR_MEMALLOCATER_NOT_REGISTERED");
		errorMessages.put(new Integer(CARDLIB_ERR_FILE_NOT_FOUND), "CARDLIB_ERR_FILE_NOT_FOUND");
		errorMessages.put(new Integer(CARDLIB_ERR_DEPTH_ERROR), "CARDLIB_ERR_DEPTH_ERROR");
		errorMessages.put(new Integer(CARDLIB_ERR_COMMAND_NOT_ALLOWED), "CARDLIB_ERR_COMMAND_NOT_ALLOWED");
		errorMessages.put(new Integer(CARDLIB_ERR_PARAMETER), "CARDLIB_ERR_PARAMETER");
		errorMessages.put(new Integer(CARDLIB_ERR_HANDLE_UNDEF), "CARDLIB_ERR_HANDLE_UNDEF");
		errorMessages.put(new Integer(CARDLIB_ERR_NOT_AVAILABLE), "CARDLIB_ERR_NOT_AVAILABLE");
		errorMessages.put(new Integer(CARDLIB_ERR_LIB_ALREADY_INIT), "CARDLIB_ERR_LIB_ALREADY_INIT");
		errorMessages.put(new Integer(CARDLIB_ERR_LIB_NOT_INIT), "CARDLIB_ERR_LIB_NOT_INIT");
		errorMessages.put(new Integer(CARDLIB_ERR_BAD_SOURCE_DATA), "CARDLIB_ERR_BAD_SOURCE_DATA");
		errorMessages.put(new Integer(CARDLIB_ERR_BAD_DESTINATION_DATA), "CARDLIB_ERR_BAD_DESTINATION_DATA");
		errorMessages.put(new Integer(CARDLIB_ERR_DATA_TOO_LONG), "CARDLIB_ERR_DATA_TOO_LONG");
		errorMessages.put(new Integer(CARDLIB_ERR_INTERF_TERM_ALREADY_OPENED),
				"CARDLIB_ERR_INTERF_TERM_ALREADY_OPENED");
		errorMessages.put(new Integer(CARDLIB_ERR_INTERF_TERM_NOT_OPENED), "CARDLIB_ERR_INTERF_TERM_NOT_OPENED");
		errorMessages.put(new Integer(CARDLIB_ERR_INTERF_CARD_ALREADY_REQUESTED),
				"CARDLIB_ERR_INTERF_CARD_ALREADY_REQUESTED");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_ICC_NOT_REMOVED), "CARDLIB_ERR_TERM_ICC_NOT_REMOVED");
		errorMessages.put(new Integer(CARDLIB_ERR_INTERF_CARD_NOT_REQUESTED), "CARDLIB_ERR_INTERF_CARD_NOT_REQUESTED");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_NOT_EXIST), "CARDLIB_ERR_TERM_NOT_EXIST");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_ALREADY_USED), "CARDLIB_ERR_TERM_ALREADY_USED");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_USED_MULTIPLE), "CARDLIB_ERR_TERM_USED_MULTIPLE");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_ALREADY_CREATED), "CARDLIB_ERR_TERM_ALREADY_CREATED");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_NOT_CREATED), "CARDLIB_ERR_TERM_NOT_CREATED");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_NO_ICC), "CARDLIB_ERR_TERM_NO_ICC");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_STATE), "CARDLIB_ERR_TERM_STATE");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_COMM_BREAK), "CARDLIB_ERR_TERM_COMM_BREAK");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_COMM_CT), "CARDLIB_ERR_TERM_COMM_CT");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_COMM_ICC), "CARDLIB_ERR_TERM_COMM_ICC");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_PIN_NOT_IDENT), "CARDLIB_ERR_TERM_PIN_NOT_IDENT");
		errorMessages.put(new Integer(CARDLIB_ERR_TERM_PCSC_NOT_SUPP), "CARDLIB_ERR_TERM_PCSC_NOT_SUPP");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_KEY_NOT_ISO), "CARDLIB_ERR_CARD_KEY_NOT_ISO");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INVALID_SHORT_ID), "CARDLIB_ERR_CARD_INVALID_SHORT_ID");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INVALID_RECORD_ID), "CARDLIB_ERR_CARD_INVALID_RECORD_ID");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INVALID_FILE_STRUCTURE),
				"CARDLIB_ERR_CARD_INVALID_FILE_STRUCTURE");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INVALID_OFFSET), "CARDLIB_ERR_CARD_INVALID_OFFSET");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INVALID_AID), "CARDLIB_ERR_CARD_INVALID_AID");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INVALID_MODIFY_VALUE), "CARDLIB_ERR_CARD_INVALID_MODIFY_VALUE");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_PIN_LENGTH), "CARDLIB_ERR_CARD_PIN_LENGTH");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_PUK_LENGTH), "CARDLIB_ERR_CARD_PUK_LENGTH");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_KEY_TYPE), "CARDLIB_ERR_CARD_KEY_TYPE");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INVALID_KEY), "CARDLIB_ERR_CARD_INVALID_KEY");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INVALID_KEY_NUMBER), "CARDLIB_ERR_CARD_INVALID_KEY_NUMBER");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_NOT_EXIST), "CARDLIB_ERR_CARD_NOT_EXIST");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_ALREADY_USED), "CARDLIB_ERR_CARD_ALREADY_USED");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_USED_MULTIPLE), "CARDLIB_ERR_CARD_USED_MULTIPLE");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_EXT_AUTH), "CARDLIB_ERR_CARD_EXT_AUTH");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INT_AUTH), "CARDLIB_ERR_CARD_INT_AUTH");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_MUT_AUTH), "CARDLIB_ERR_CARD_MUT_AUTH");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_READ_BINARY), "CARDLIB_ERR_CARD_READ_BINARY");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_WRITE_BINARY), "CARDLIB_ERR_CARD_WRITE_BINARY");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_UPDATE_BINARY), "CARDLIB_ERR_CARD_UPDATE_BINARY");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_SELECT_FILE), "CARDLIB_ERR_CARD_SELECT_FILE");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_VERIFY_PIN), "CARDLIB_ERR_CARD_VERIFY_PIN");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_CHANGE_PIN), "CARDLIB_ERR_CARD_CHANGE_PIN");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_UNBLOCK_PIN), "CARDLIB_ERR_CARD_UNBLOCK_PIN");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_COMPUTE_HASH), "CARDLIB_ERR_CARD_COMPUTE_HASH");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_SET_HASH), "CARDLIB_ERR_CARD_SET_HASH");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_PUT_HASH), "CARDLIB_ERR_CARD_PUT_HASH");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_COMPUTE_SIGNATURE), "CARDLIB_ERR_CARD_COMPUTE_SIGNATURE");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_VERIFY_SIGNATURE), "CARDLIB_ERR_CARD_VERIFY_SIGNATURE");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_SET_SECURITY_ENV), "CARDLIB_ERR_CARD_SET_SECURITY_ENV");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_READ_PUBLIC_KEY_RECORD),
				"CARDLIB_ERR_CARD_READ_PUBLIC_KEY_RECORD");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_READ_PUBLIC_KEY_SIGNATURE),
				"CARDLIB_ERR_CARD_READ_PUBLIC_KEY_SIGNATURE");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_VERIFY_CERTIFICATE), "CARDLIB_ERR_CARD_VERIFY_CERTIFICATE");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_VERIFY_BIOMETRIC), "CARDLIB_ERR_CARD_VERIFY_BIOMETRIC");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_MF_NOT_SELECTED), "CARDLIB_ERR_CARD_MF_NOT_SELECTED");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_INVALID_EF_ID), "CARDLIB_ERR_CARD_INVALID_EF_ID");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_FILE_OR_KEY_NOT_FOUND),
				"CARDLIB_ERR_CARD_FILE_OR_KEY_NOT_FOUND");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_PIN_NOT_FOUND), "CARDLIB_ERR_CARD_PIN_NOT_FOUND");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_UNDERFLOW), "CARDLIB_ERR_CARD_UNDERFLOW");
		errorMessages.put(new Integer(CARDLIB_ERR_CARD_OVERFLOW), "CARDLIB_ERR_CARD_OVERFLOW");
		// A code returned by the library that has no put here is still reported, but only through
		// the UNSPECIFIED_ERROR_CODE_ fallback in createException.
		errorMessages.put(new Integer(CARDLIB_ERR_WRONG_CARDTYPE_SET), "CARDLIB_ERR_WRONG_CARDTYPE_SET");
	}

	/**
	 * This method returns the cardReaderErrorHandler object
	 * 
	 * @return CardReaderErrorHandler object
	 */
	public static final CardReaderErrorHandler getInstance() {
		// The same instance is returned on every call, and it is never rebuilt.
		return cardReaderErrorHandler;
	}

	/**
	 * This method throws an exception for the given error code, with the localized text of its key where available
	 * 
	 * @param code
	 *            the error code; 0 means no error
	 * @exception CardReaderException
	 *                thrown if the error code is not 0
	 */
	public void createException(int code) throws CardReaderException {
		// Zero means success, so the method returns normally and the caller continues. Any other
		// value, negative or positive, always ends in a throw.
		if (code != 0) {
			// The empty defaults are overwritten in every path: by the lookup, by the catch block,
			// or by the null fallback below.
			String message = "";
			String key = "";

			try {
				// Hashtable.get returns null for an unmapped code. For example, code 7 leaves key
				// as null.
				key = (String) errorMessages.get(new Integer(code));
				// Two failure modes reach the catch block. getString(null) throws
				// NullPointerException for an unmapped code, and a mapped key absent from the
				// bundle throws MissingResourceException.
				message = resourceBundle.getString(key);
			} catch (Exception ex) {
				// Falls back to the symbolic key. For example, 0x0160 (352) yields the message
				// "CARDLIB_ERR_TERM_NO_ICC" when the bundle lacks that entry. For an unmapped
				// code, key is still null here, which the next check handles.
				message = key;
			}
			// Only reachable as null when the code had no table entry, since a found key either
			// produces bundle text or is copied in by the catch block.
			if (message == null) {

				// For code 7 this produces "UNSPECIFIED_ERROR_CODE_7"; for -9 it produces
				// "UNSPECIFIED_ERROR_CODE_-9".
				message = "UNSPECIFIED_ERROR_CODE_" + Integer.toString(code);
			}
			// The raw code travels with the exception, so callers can branch on getErrorCode, such
			// as -6 for a wrong PIN, without parsing the localized message.
			throw new CardReaderException(message, code);
		}
	}

	/**
	 * Looks up localized text for an arbitrary key and returns the key unchanged when the bundle
	 * has no entry for it.
	 */
	private String getString(String msg) {
		try {
			// A null msg makes getString throw NullPointerException, which the empty catch
			// swallows, so the method then returns null.
			return resourceBundle.getString(msg);
		} catch (Exception ex) {

		}
		// Reached only after a failed lookup, so the caller gets the key text instead of an
		// exception.
		return msg;
	}

}
