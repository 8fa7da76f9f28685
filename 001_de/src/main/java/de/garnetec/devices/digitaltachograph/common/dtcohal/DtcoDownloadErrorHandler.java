/*
 * Turns status codes returned by the tachograph download into DTCOInternalException. One shared
 * instance holds a table from each known negative code to its constant name. createException
 * checks a code against that table and throws when the code signals failure. The table is built
 * once in the private constructor when the class loads and is only read afterwards, so getInstance
 * hands the same object to every caller. Codes that arrive as unsigned bytes are folded to their
 * negative form before the lookup.
 */
package de.garnetec.devices.digitaltachograph.common.dtcohal;

import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DtcoDownloadErrorHandler {

	public final static String className = DtcoDownloadErrorHandler.class.getName();
	public final static Logger LOGGER = Logger.getLogger(className);
	
	/**
	 * Created eagerly during class initialisation, so the constructor and its table setup run
	 * exactly once, before any call to getInstance returns.
	 */
	private final static DtcoDownloadErrorHandler dtcoDownloadErrorHandler = new DtcoDownloadErrorHandler();

	private final static int DTCO_ERR_OK = 0;
    private final static int DTCO_ERR_REQUEST_ERROR	 = -1;
    private final static int DTCO_ERR_TRANS = -2;
    private final static int DTCO_ERR_COMMON_ERROR = -3;
    private final static int DTCO_ERR_WRONG_BLOCKID = -4;
    private final static int DTCO_ERR_TRANSFER_CANCELD    = -5;
    private final static int DTCO_ERR_IF_ALREADY_OCCUPIED = -6;
    private final static int DTCO_ERR_IF_NOT_KNOWN =-7;
    private final static int DTCO_ERR_IF_PARAMETER_WRONG = -8;
    private final static int DTCO_ERR_TIME_OUT = -10;
    private final static int DTCO_ERR_LENGTH_ERROR = -11;
    private final static int DTCO_ERR_RECIVE_ERROR = -12;
    private final static int DTCO_ERR_TRANSMIT_ERROR = -13;
    private final static int DTCO_ERR_TIMING_PARA_ACCESS_ERROR = -14;
    private final static int DTCO_ERR_TRANSMITTION_TIMEOUT = -15;
    private final static int DTCO_ERR_NEGATIVE_RESPONSE = -16;
    private final static int DTCO_ERR_GENERAL_REJECT = -20;
    private final static int DTCO_ERR_UPLOAD_NOT_ACCEPTED = -21;
    private final static int DTCO_ERR_SERVICE_NUO_SUPPORTED = -22;
    private final static int DTCO_ERR_SUB_FUNCTION_NOT_SUPPORTED = -23;
    private final static int DTCO_ERR_INCORECT_MESSAGE_LENGTH = -24;
    private final static int DTCO_ERR_REQUEST_CANCEL_ERROR = -25;
    private final static int DTCO_ERR_REQUEST_OUT_OF_RANGE = -26;
    private final static int DTCO_ERR_RESPONSE_PENDING = -27;
    private final static int DTCO_ERR_DATA_NOT_AVAILABLE = -28;

    /**
     * Maps each code, boxed as an Integer, to the constant's name, and that name becomes the
     * exception message. Codes with no entry, such as -9 or -17, fall back to a generated message
     * in createException.
     */
    private Hashtable errorMessages = new Hashtable();

	private DtcoDownloadErrorHandler() {
		super();
		LOGGER.setLevel(Level.FINEST);
		LOGGER.entering(className, "DtcoDownloadErrorHandler");
		// DTCO_ERR_OK is entered too, although createException never looks it up because it
		// returns early for it and for DTCO_ERR_DATA_NOT_AVAILABLE.
		errorMessages.put(new Integer(DTCO_ERR_OK), "DTCO_ERR_OK");
		errorMessages.put(new Integer(DTCO_ERR_REQUEST_ERROR), "DTCO_ERR_REQUEST_ERROR");
		errorMessages.put(new Integer(DTCO_ERR_TRANS), "DTCO_ERR_TRANS");
		errorMessages.put(new Integer(DTCO_ERR_COMMON_ERROR), "DTCO_ERR_COMMON_ERROR");
		errorMessages.put(new Integer(DTCO_ERR_WRONG_BLOCKID), "DTCO_ERR_WRONG_BLOCKID");
		errorMessages.put(new Integer(DTCO_ERR_TRANSFER_CANCELD), "DTCO_ERR_TRANSFER_CANCELD");
		errorMessages.put(new Integer(DTCO_ERR_IF_ALREADY_OCCUPIED), "DTCO_ERR_IF_ALREADY_OCCUPIED");
		errorMessages.put(new Integer(DTCO_ERR_IF_NOT_KNOWN), "DTCO_ERR_IF_NOT_KNOWN");
		errorMessages.put(new Integer(DTCO_ERR_IF_PARAMETER_WRONG), "DTCO_ERR_IF_PARAMETER_WRONG");
		errorMessages.put(new Integer(DTCO_ERR_TIME_OUT), "DTCO_ERR_TIME_OUT");
		errorMessages.put(new Integer(DTCO_ERR_LENGTH_ERROR), "DTCO_ERR_LENGTH_ERROR");
		errorMessages.put(new Integer(DTCO_ERR_RECIVE_ERROR), "DTCO_ERR_RECIVE_ERROR");
		errorMessages.put(new Integer(DTCO_ERR_TRANSMIT_ERROR), "DTCO_ERR_TRANSMIT_ERROR");
		errorMessages.put(new Integer(DTCO_ERR_TIMING_PARA_ACCESS_ERROR), "DTCO_ERR_TIMING_PARA_ACCESS_ERROR");
		errorMessages.put(new Integer(DTCO_ERR_TRANSMITTION_TIMEOUT), "DTCO_ERR_TRANSMITTION_TIMEOUT");
		errorMessages.put(new Integer(DTCO_ERR_NEGATIVE_RESPONSE), "DTCO_ERR_NEGATIVE_RESPONSE");
		errorMessages.put(new Integer(DTCO_ERR_GENERAL_REJECT), "DTCO_ERR_GENERAL_REJECT");
		errorMessages.put(new Integer(DTCO_ERR_UPLOAD_NOT_ACCEPTED), "DTCO_ERR_UPLOAD_NOT_ACCEPTED");
		errorMessages.put(new Integer(DTCO_ERR_SERVICE_NUO_SUPPORTED), "DTCO_ERR_SERVICE_NUO_SUPPORTED");
		errorMessages.put(new Integer(DTCO_ERR_INCORECT_MESSAGE_LENGTH), "DTCO_ERR_INCORECT_MESSAGE_LENGTH");
		errorMessages.put(new Integer(DTCO_ERR_REQUEST_CANCEL_ERROR), "DTCO_ERR_REQUEST_CANCEL_ERROR");
		errorMessages.put(new Integer(DTCO_ERR_REQUEST_OUT_OF_RANGE), "DTCO_ERR_REQUEST_OUT_OF_RANGE");
		errorMessages.put(new Integer(DTCO_ERR_RESPONSE_PENDING), "DTCO_ERR_RESPONSE_PENDING");
		errorMessages.put(new Integer(DTCO_ERR_DATA_NOT_AVAILABLE), "DTCO_ERR_DATA_NOT_AVAILABLE");
		errorMessages.put(new Integer(DTCO_ERR_SUB_FUNCTION_NOT_SUPPORTED), "DTCO_ERR_SUB_FUNCTION_NOT_SUPPORTED");
		
		LOGGER.exiting(className, "DtcoDownloadErrorHandler");

	}
	
	public final static DtcoDownloadErrorHandler getInstance(){
		LOGGER.entering(className, "DtcoDownloadErrorHandler");
		LOGGER.exiting(className, "DtcoDownloadErrorHandler");
		return dtcoDownloadErrorHandler;
	}
	
	/**
	 * Returns normally for 0 and for DTCO_ERR_DATA_NOT_AVAILABLE and throws for every other value,
	 * so a caller can pass any return value straight through it.
	 */
	public void createException(int dtcoReturnvalue) throws DTCOInternalException{
		LOGGER.entering(className, "createException");
		// positive return values are unsigned bytes and are mapped to the negative error codes
		if (dtcoReturnvalue>0){
			// For example, 246 becomes -10 (DTCO_ERR_TIME_OUT) and 255 becomes -1. 228 becomes -28
			// and is then treated as success. Values above 256 stay positive after the
			// subtraction, for example 300 becomes 44, and end up as unspecified codes.
			dtcoReturnvalue = dtcoReturnvalue - 256;
		}
		if((dtcoReturnvalue != DTCO_ERR_OK)&&(dtcoReturnvalue != DTCO_ERR_DATA_NOT_AVAILABLE)) {
			LOGGER.info("Creating exception with errorcode "+Integer.toString(dtcoReturnvalue));
			Integer intErrorValue = new Integer(dtcoReturnvalue);
			String errormessage = (String) errorMessages.get(intErrorValue);
			// A code not in the table, for example -9, gives the message UNSPECIFIED_ERROR_CODE_-9
			// instead of a null message.
			if (errormessage == null){
				errormessage = "UNSPECIFIED_ERROR_CODE_"+intErrorValue.toString();
			}
			DTCOInternalException ex = new DTCOInternalException(errormessage);
			// Logger.throwing records the exception at FINER, which the FINEST level set in the
			// constructor lets this logger accept, before the exception leaves the method.
			LOGGER.throwing(className, "createException", ex);
			throw ex;
		}
		LOGGER.exiting(className, "createException");
	}
}
