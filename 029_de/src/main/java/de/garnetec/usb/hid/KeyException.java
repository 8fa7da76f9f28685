package de.garnetec.usb.hid;

/**
 * Exception reporting an error status returned by the KEY.
 * 
 */
public class KeyException extends Exception {
	private static final long serialVersionUID = 701671920026851186L;
	public static final int HID_STAT_OK = 0;
	public static final int HID_STAT_PENDING = 1;
	public static final int HID_STAT_KO = 2;
	public static final int HID_STAT_REJECTED_SN = 16;
	public static final int HID_STAT_REJECTED_SECURITY = 17;

	public static final int HID_SUBSTAT_KO_INVALID_COMMAND = 1;
	public static final int HID_SUBSTAT_KO_INVALID_PARAM = 2;
	public static final int HID_SUBSTAT_KO_ERROR_PROCESSING = 3;

	public int errorCode;
	public int errorSubCode;
	public String message;

	/**
	 * Constructor, taking the new errorCode and errorSubCode.
	 * 
	 * @param errorCode
	 *            the status code
	 * @param errorSubCode
	 *            the subcode
	 */
	KeyException(int errorCode, int errorSubCode) {
		this.errorCode = errorCode;
		this.errorSubCode = errorSubCode;
		this.message = "unknown error";
		if (errorCode == HID_STAT_KO) {
			if (errorSubCode == HID_SUBSTAT_KO_ERROR_PROCESSING) {
				message = "processing error";
			} else if (errorSubCode == HID_SUBSTAT_KO_INVALID_COMMAND) {
				message = "invalid command";
			} else if (errorSubCode == HID_SUBSTAT_KO_INVALID_PARAM) {
				message = "invalid parameter";
			}
		} else if (errorCode == HID_STAT_REJECTED_SECURITY) {
			message = "rejected by security";
		} else if (errorCode == HID_STAT_REJECTED_SN) {
			message = "rejected by serial number";
		} else if (errorCode == HID_STAT_PENDING) {
			message = "request pending";
		}
	}

	/**
	 * Gets the message of this Exception
	 * 
	 * @see Exception#getMessage()
	 * @return The message, describing the exceptions reason
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * Gets the error-code.
	 * 
	 * @return The error-code.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Gets the subcode of the error.
	 * 
	 * @return The subcode of the error.
	 */
	public int getErrorSubCode() {
		return errorSubCode;
	}
}
