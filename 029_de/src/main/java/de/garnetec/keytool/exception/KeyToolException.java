/*
 * Checked exception that carries an integer error code and maps it to a message key. Codes 0x100
 * to 0x110 cover file, command-file and general failures, and codes from 0x10000 cover TDES
 * failures. Every constructor calls resolveMessage, which stores the code and picks the key.
 * getMessage is overridden to return that key, so the text given to a constructor never reaches
 * getMessage.
 */
package de.garnetec.keytool.exception;

public class KeyToolException 
	extends Exception
{
	public static final int ID_FILE_WRONG_FILEFORMAT = 0x00000100;
	public static final int ID_FILE_WRONG_FILELEN = 0x00000101;
	public static final int ID_DCF_NOT_ALLOWED_SERIAL = 0x00000102;
	public static final int ID_DCF_ERROR_EXECUTING_HID = 0x00000103;
	public static final int ID_FILE_NOT_FOND_EXCEPTION = 0x00000104;
	public static final int ID_FILE_COMMON_ERROR = 0x00000105;
	public static final int ID_COMMON_SYSTEM_EXCEPTION = 0x00000106;
	public static final int ID_COMMON_KEY_EXCEPTION = 0x00000107;
	public static final int ID_FILE_COULD_NOT_DELETE = 0x00000108;
	public static final int ID_APPLICATION_ALLREADY_STARTED = 0x00000109;
	public static final int ID_FILELOCK_HID_FAILED = 0x00000110;
	
	public static final int ID_TDES_COMMON_ERROR = 0x00010000;
	public static final int ID_TDES_NO_SUCH_ALGORITHM = 0x00010001;
	public static final int ID_TDES_NO_SUCH_PADDING = 0x00010002;
	public static final int ID_TDES_INVALID_TDES_KEY = 0x00010003;
	public static final int ID_TDES_INVALID_TDES_ALGORITHM_PARAMETER = 0x00010004;
	public static final int ID_TDES_INVALID_TDES_BLOCK_SIZE = 0x00010005;
	public static final int ID_TDES_BAD_PADDING = 0x00010006;
	
	public static final int ID_UNKNOWN_ERROR = -1;
	/**
	 * Starts at ID_UNKNOWN_ERROR; resolveMessage always overwrites it.
	 */
	private int errCode = -1;
	/**
	 * Stays "" for a code with no case below.
	 */
	private String message = "";
	
	/** Constructor.
	 * 
	 * @param errCode
	 * @param message
	 * @param cause
	 */
	public KeyToolException(int errCode, String message, Throwable cause)
	{
		// Throwable keeps the message and cause, but callers see the key through the getMessage
		// override.
		super(message, cause);
		resolveMessage(errCode);
	}

	/** Constructor.
	 * 
	 * @param errCode
	 * @param cause
	 */
	public KeyToolException(int errCode, Throwable cause)
	{
		// Only the cause is kept; the key still comes from resolveMessage.
		super(cause);
		resolveMessage(errCode);
	}

	/** Constructor.
	 * 
	 * @param errCode
	 */
	public KeyToolException(int errCode)
	{
		resolveMessage(errCode);
	}

	/** resolves the message corresponding to the error code
	 * 
	 * @param errCode - the error code
	 */
	
	private void resolveMessage(int errCode)
	{
		// The code is stored even when it has no matching case.
		this.errCode = errCode;
		switch(errCode)
		{
			case ID_UNKNOWN_ERROR:
				message = "EXC_MSG_UNKNOWN_ERROR";
				break;
			case ID_FILE_WRONG_FILEFORMAT:
				message = "EXC_MSG_FILE_WRONG_FILEFORMAT";
				break;
			case ID_FILE_WRONG_FILELEN:
				message = "EXC_MSG_FILE_WRONG_FILELEN";
				break;
			case ID_DCF_NOT_ALLOWED_SERIAL:
				message = "EXC_MSG_DCF_NOT_ALLOWED_SERIAL";
				break;
			case ID_DCF_ERROR_EXECUTING_HID:
				message = "EXC_MSG_DCF_ERROR_EXECUTING_HID";
				break;
			case ID_FILE_NOT_FOND_EXCEPTION:
				message = "EXC_MSG_FILE_NOT_FOND_EXCEPTION";
				break;
			case ID_FILE_COMMON_ERROR:
				message = "EXC_MSG_FILE_COMMON_ERROR";
				break;
			case ID_COMMON_SYSTEM_EXCEPTION:
				message = "EXC_MSG_COMMON_SYSTEM_EXCEPTION";
				break;
			case ID_COMMON_KEY_EXCEPTION:
				message = "EXC_MSG_COMMON_KEY_EXCEPTION";
				break;
			case ID_FILE_COULD_NOT_DELETE:
				message = "EXC_MSG_COULD_NOT_DELETE_FILES";
				break;
			case ID_APPLICATION_ALLREADY_STARTED:
				message = "EXC_MSG_APPLICATION_ALLREADY_STARTED";
				break;
			case ID_FILELOCK_HID_FAILED:
				message = "EXC_MSG_HID_FILELOCK_FAILED";
				break;
			case ID_TDES_COMMON_ERROR:
				message = "EXC_MSG_TDES_COMMON_ERROR";
				break;
			case ID_TDES_NO_SUCH_ALGORITHM:
				message = "EXC_MSG_TDES_NO_SUCH_ALGORITHM";
				break;
			case ID_TDES_NO_SUCH_PADDING:
				message = "EXC_MSG_TDES_NO_SUCH_PADDING";
				break;
			case ID_TDES_INVALID_TDES_KEY:
				message = "EXC_MSG_TDES_INVALID_TDES_KEY";
				break;
			case ID_TDES_INVALID_TDES_ALGORITHM_PARAMETER:
				message = "EXC_MSG_TDES_INVALID_TDES_ALGORITHM_PARAMETER";
				break;
			case ID_TDES_INVALID_TDES_BLOCK_SIZE:
				message = "EXC_MSG_TDES_INVALID_TDES_BLOCK_SIZE";
				break;
			case ID_TDES_BAD_PADDING:
				message = "EXC_MSG_TDES_BAD_PADDING";
				break;
			default:
				// With assertions disabled an unknown code keeps the empty message; with them
				// enabled construction fails with an AssertionError.
				assert false : "no message found for error code" + errCode;
		}
	}

	/** get the detailed message
	 * 
	 * @return the detailed message
	 */
	public String getDetailedMessage()
	{
		// Throwable.getLocalizedMessage calls getMessage, which is overridden, so this returns the
		// message key; the null check falls back to "".
		String retVal = super.getLocalizedMessage();
		
		if (retVal != null)
		{
			return retVal;
		}
		return "";
	}	
	
	/** returns the error code
	 * 
	 * @return the error code
	 */
	public int getErrCode()
	{
		return errCode;
	}

	/**
	 * Returns the resolved key, not the text passed to a constructor.
	 */
	@Override
	public String getMessage()
	{
		return message;
	}
	
}
