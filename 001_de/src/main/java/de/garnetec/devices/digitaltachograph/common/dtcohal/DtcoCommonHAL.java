/*
 * Base class for the tachograph download hardware layer: it holds the shared step, block and
 * serial-port constants and calls functions in a native library through xFunction.
 * setCommInterface and setCommParameter validate their arguments, invoke the native function by
 * name and prototype, and pass its int result to the DtcoDownloadErrorHandler singleton.
 * registerStatiHandler() hands the shared StatiHandler instance to the native side, while the
 * listener methods and setStatus delegate to that same instance. Library-loading and invocation
 * failures are rethrown as DTCOInternalException.
 */
package de.garnetec.devices.digitaltachograph.common.dtcohal;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.LibraryNotFoundException;
import com.excelsior.xFunction.xFunction;

import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;
import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;

import java.util.logging.Logger;

public abstract class DtcoCommonHAL {

	/**
	 * Always the base class name, even in subclasses, since it is not taken from getClass(); the
	 * logger and every entering, exiting and throwing record use it.
	 */
	public String className = DtcoCommonHAL.class.getName();
	public Logger LOGGER = Logger.getLogger(className);
	
	// Liste der Downloadschritte
	public final static int DTCODOWNLOAD_OPENDTCODOWNLOAD_CONNECTION =     0x0000;
	public final static int DTCODOWNLOAD_STARTCOMMUNICATION          =     0x0001;
	public final static int DTCODOWNLOAD_STARTDIAGNOSTICSESSION      =     0x0002;
	public final static int DTCODOWNLOAD_LINKCONTROLLSERVICE         =     0x0003;	
	public final static int DTCODOWNLOAD_REQUESTUPLOAD               =     0x0004;	
	public final static int DTCODOWNLOAD_TRANSFERDATA                =     0x0005;	
	public final static int DTCODOWNLOAD_TRANSFEREXIT                =     0x0006;	
	public final static int DTCODOWNLOAD_STOPCOMMUNICATION           =     0x0007;	
	public final static int DTCODOWNLOAD_CLOSEDTCODOWNLOAD_CONNECTION=     0x0008;	
	public final static int DTCODOWNLOAD_ACK_SUBMESSAGE				 =	   0x0009;	
	public final static int DTCODOWNLOAD_START_STERVER               =     0x000a;	
	public final static int DTCODOWNLOAD_RESTART_STERVER             =     0x000b;	
	public final static int DTCODOWNLOAD_STOP_STERVER               =     0x000c;	
	
	
	
	public final static int DTCODOWNLOAD_TRANSFERDATA_OVERVIEW       =     0x0032;	
	public final static int DTCODOWNLOAD_TRANSFERDATA_ACTIVITIES     =     0x0033;	
	public final static int DTCODOWNLOAD_TRANSFERDATA_EVENTS_AND_FAULTS   = 0x0034;	
	public final static int DTCODOWNLOAD_TRANSFERDATA_DETAILED_SPEED      = 0x0035;
	public final static int DTCODOWNLOAD_TRANSFERDATA_TECHNICAL_DATA      = 0x0036;
	public final static int DTCODOWNLOAD_TRANSFERDATA_CARD_DATA           = 0x0037;
	public final static int DTCODOWNLOAD_TRANSFERDATA_SPEED_PROFILES           = 0x003c;
	public final static int DTCODOWNLOAD_TRANSFERDATA_HIGH_RESOLUTION_SPEED    = 0x003d;
	public final static int DTCODOWNLOAD_TRANSFERDATA_RESOLUTION_PROFILES      = 0x003e;
	public final static int DTCODOWNLOAD_TRANSFERDATA_ADDITIONAL_INPUTS        = 0x003f;
	public final static int DTCODOWNLOAD_TRANSFERDATA_TRACE_BUFFER_ENTRIES     = 0x0040;

	
	
	/**
	 * Each block ID is a distinct power of two, so several can be combined with | into one
	 * selection mask and tested with &.
	 */
	final public static int ID_BLOCK_OVERVIEW                           = 0x0001;
	final public static int ID_BLOCK_ACTIVITY                           = 0x0002;
	final public static int ID_BLOCK_EVENTS_AND_FAULTS                  = 0x0004;
	final public static int ID_BLOCK_TECHNICAL_DATA                     = 0x0008;
	final public static int ID_BLOCK_DETAILED_SPEED                     = 0x0010;
	final public static int ID_BLOCK_CARD                               = 0x0020;
	final public static int ID_BLOCK_SPEED_PROFILES                     = 0x0040;
	final public static int ID_BLOCK_HIGH_RESOLUTION_SPEED              = 0x0080;
	final public static int ID_BLOCK_RESOLUTION_PROFILES                = 0x0100;
	final public static int ID_BLOCK_ADDITIONALS_INPUTS                 = 0x0200;
	final public static int ID_BLOCK_TRACE_BUFFER_ENTRIES               = 0x0400;
	final public static int ID_BLOCK_ADDITIONAL_INPUTS_AND_ODOMETER     = 0x0800;
	final public static int ID_BLOCK_ADDITIONAL_DATA_AT_VEHICLE_STOP    = 0x1000;
	final public static int ID_BLOCK_SEVEN_DAY_SPEED_RECORDING          = 0x2000;

	/**
	 * Equals the largest single flag, 0x2000.
	 */
	final public static int HIGHEST_BLOCK_ID                            = 0x2000;
	
	
	/**
	 * Port IDs run from 0 to 3; both comm methods reject any byte outside that range.
	 */
	final public static byte ID_COM1 = 0x00;
	final public static byte ID_COM2 = 0x01;
	final public static byte ID_COM3 = 0x02;
	final public static byte ID_COM4 = 0x03;

	final public static int ID_BAUD_9600   = 9600;
	final public static int ID_BAUD_19200  = 19200;
	final public static int ID_BAUD_38400  = 38400;
	final public static int ID_BAUD_57600  = 57600;
	final public static int ID_BAUD_115200 = 115200;
	
	final public static int ID_PARITY_NONE = 0;
	final public static int ID_PARITY_ODD  = 1;
	final public static int ID_PARITY_EVEN = 2;

	/**
	 * There is no constant for 1, yet the range check in setCommParameter accepts 0, 1 and 2.
	 */
	final public static int ID_STOP_1 = 0;
	final public static int ID_STOP_2 = 2;
	

	
	/**
	 * The library name and the two function names below are public and not final, so a subclass
	 * can point the native calls elsewhere; the register function name is fixed.
	 */
	public String dllName = "DownloadDLL.dll";
	
	
	final public static String fktNameRegisterStatiHandler = "registersStatiHandler";
	
	
	public String fktNameSetCommInterface = "setCommInterface";
	public String fktNameSetCommParameter = "setCommParameter";

	/**
	 * The native side receives this exact instance in registerStatiHandler(), and the listener and
	 * status methods act on the same object.
	 */
	public StatiHandler statiHandler = new StatiHandler();

	public DtcoDownloadErrorHandler dtcoDownloadErrorHandler = DtcoDownloadErrorHandler.getInstance();
	
	public void setCommInterface(byte comm) throws DTCOInternalException 
	{
		LOGGER.entering(className,"setCommInterface");
		int retVal = 0;
		
		try {
			// This check sits inside the try, so the exception it throws is caught by the generic
			// handler below and rethrown as a new DTCOInternalException built from its message.
			if (comm < 0 || comm > 3)
			{
				DTCOInternalException ex = new DTCOInternalException("UNKNOWN_PORT");
				LOGGER.throwing(className,"setCommInterface", ex);
				throw ex;
			}
			
			// xFunction binds the native function from its C-style prototype string; the byte port
			// ID is passed as a char.
			xFunction f = new xFunction(dllName, "int "+fktNameSetCommInterface+"(char)");
			retVal = ((Integer) f.invoke(new Argument((char) comm))).intValue();			
		}
		catch (LibraryNotFoundException ex)
		{
			DTCOInternalException ex1 = new DTCOInternalException("LIBRARY_NOT_FOUND");
			LOGGER.throwing(className,"setCommInterface", ex);
			throw ex1;
		}
		catch (Exception ex) {
			DTCOInternalException ex1 = new DTCOInternalException(ex.getMessage());
			LOGGER.throwing(className,"setCommInterface", ex);
			throw ex1;
		}
        // The native return code goes to the error handler for evaluation; this line is reached
        // only when the invocation itself did not throw.
        dtcoDownloadErrorHandler.createException(retVal);

		
		LOGGER.exiting(className,"setCommInterface");
	}
	
	public void setCommParameter(byte comm, int baud, int stoppbits, int parity) throws DTCOInternalException
	{
		LOGGER.entering(className,"setCommParameter");
		// Validation runs in this order: baud rate, port, stop bits, parity. Only the listed baud
		// constants pass, so 4800 throws WRONG_BAUD_RATE.
		switch (baud)
		{
			case ID_BAUD_9600:
			case ID_BAUD_19200:
			case ID_BAUD_38400:
			case ID_BAUD_57600:
			case ID_BAUD_115200:
				// alles OK
				break;
			default:
				throw new DTCOInternalException("WRONG_BAUD_RATE");							
		}

		if (comm < 0 || comm > 3)
		{
			DTCOInternalException ex = new DTCOInternalException("UNKNOWN_PORT");
			LOGGER.throwing(className,"setCommParameter", ex);
			throw ex;
		}

		if (stoppbits < 0 || stoppbits > 2)
		{
			DTCOInternalException ex = new DTCOInternalException("UNKNOWN_STOPP_BITS");							
			LOGGER.throwing(className,"setCommParameter", ex);
			throw ex;
		}
		
		if (parity < 0 || parity > 2)
		{
			DTCOInternalException ex = new DTCOInternalException("UNKNOWN_PARITY");			
			LOGGER.throwing(className,"setCommParameter", ex);
			throw ex;
		}

		int retVal = 0;
		
		try {
			// The native prototype takes parity before stop bits, so arg3 and arg4 are built in
			// that order, opposite to this method's own parameter order.
			xFunction f = new xFunction(dllName, "int "+fktNameSetCommParameter+"(char, int, int, int)");
			Argument arg1 = new Argument((char)comm);
			Argument arg2 = new Argument(baud);
			Argument arg3 = new Argument(parity);
			Argument arg4 = new Argument(stoppbits);
			retVal = ((Integer) f.invoke(arg1,arg2,arg3,arg4)).intValue();			
		}
		catch (LibraryNotFoundException ex)
		{
			DTCOInternalException ex1 = new DTCOInternalException("LIBRARY_NOT_FOUND");
			LOGGER.throwing(className,"setCommParameter", ex);
			throw ex1;
		}
		catch (Exception ex) {
			DTCOInternalException ex1 = new DTCOInternalException(ex.getMessage());
			LOGGER.throwing(className,"setCommParameter", ex);
			throw ex1;
		}
        dtcoDownloadErrorHandler.createException(retVal);


        LOGGER.exiting(className,"setCommParameter");
	}
	
	
	public void registerStatiHandler() throws DTCOInternalException  {
		LOGGER.entering(className,"registerStatiHandler");
		
		try {
			// The prototype names StatiHandler's Java class as its parameter type, so the native
			// side receives the object itself.
			xFunction f = new xFunction(dllName, "void "+fktNameRegisterStatiHandler+"("+StatiHandler.class.getName()+")");
			Argument arg1 = new Argument(statiHandler); 
			f.invoke(arg1);
		}
		catch (LibraryNotFoundException ex)
		{
			DTCOInternalException ex1 = new DTCOInternalException("LIBRARY_NOT_FOUND");
			LOGGER.throwing(className,"registerStatiHandler", ex);
			throw ex1;
		}
		catch (Exception ex) {
			DTCOInternalException ex1 = new DTCOInternalException(ex.getMessage());
			LOGGER.throwing(className,"registerStatiHandler", ex);
			throw ex1;
		}

		LOGGER.exiting(className,"registerStatiHandler");
	}

	/**
	 * Only adds a listener to the shared StatiHandler; the native registration is done by the
	 * no-argument overload.
	 */
	public void registerStatiHandler(StateListenerIf statelistener) {
		LOGGER.entering(className,"registerStatiHandler");

		statiHandler.registerStatusListener(statelistener);
		
		LOGGER.exiting(className,"registerStatiHandler");
	}

	public void removeStatiHandler(StateListenerIf statelistener) {
		LOGGER.entering(className,"removeStatiHandler");

		statiHandler.removeStatusListener(statelistener);
		
		LOGGER.exiting(className,"removeStatiHandler");
	}

	public void removeAllStatiHandler() {
		LOGGER.entering(className,"removeAllStatiHandler");

		statiHandler.removeAll();
		
		LOGGER.exiting(className,"removeAllStatiHandler");
	}
	

	/**
	 * Returns whatever StatiHandler.setStatus returns for the given status and date.
	 */
	public int setStatus(int status, long date ) {
		return statiHandler.setStatus(status, date);
	}

	
	
}
