package de.garnetec.usb.hid;

/**
 * Exception reporting a failure of the system or the HID layer.
 * 
 */
public class SystemException extends Exception {
	private static final long serialVersionUID = 6644118834433671568L;
	public static final int XFUNCTIONEXCEPTION = 1;
	public static final int DESTROYDEVICEINFOLISTEXCEPTION = 2;
	public static final int ENUMDEVICEINTERFACEEXCEPTION = 3;
	public static final int GETDEVICEINTERFACEDETAILEXCEPTION = 4;
	public static final int GETHIDATTRIBUTESEXCEPTION = 5;
	public static final int GETPREPARSEDDATAEXCEPTION = 6;
	public static final int FREEPREPARSEDDATAEXCEPTION = 7;
	public static final int GETCAPSEXCEPTION = 8;
	public static final int CREATEFILEEXCEPTION = 9;
	public static final int CLOSEFILEEXCEPTION = 10;
	public static final int WRITEFILEEXCEPTION = 11;
	public static final int READFILEEXCEPTION = 12;
	public static final int KEYNOTOPEN = 16;
	public static final int NOMD5ALGORITHMEXCEPTION = 17;
	public static final int SETNUMINPUTBUFFEREXCEPTION = 18;
	public static final int FLUSHQUEUEEXCEPTION = 19;
	public static final int ILLEGAL_SERIALNUMBER = 32;
	public static final int MSGCOUNTERNOTINITED = 48;
	
	public int errorCode;
	public String message;

	/**
	 * Constructor, taking the new errorCode and message.
	 * 
	 * @param errorCode
	 *            the error code
	 * @param message
	 *            the description
	 */
	public SystemException(int errorCode, String message) {
		this.errorCode=errorCode;
		this.message=message;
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
}
