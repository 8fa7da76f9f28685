/*
 * Drives a native download library through xFunction. Construction registers a status handler and
 * the DataStorage callback with the library. Each download method then empties that storage, calls
 * one named native function and hands the int result to the inherited download error handler. Data
 * the library delivers through the callback accumulates in dataStorage and is read back with
 * getData. Library-loading failures are rethrown as DTCOInternalException with the message
 * LIBRARY_NOT_FOUND, and any other invocation error is rethrown with its own message.
 */
package de.garnetec.devices.digitaltachograph.download.dtcohal;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.LibraryNotFoundException;
import com.excelsior.xFunction.xFunction;

import de.garnetec.devices.digitaltachograph.common.dtcohal.DtcoCommonHAL;
import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;

import java.util.logging.Logger;

/**
 * This class is for invoking native functions from dtco dll.
 */
public class DtcoHalJNI extends  DtcoCommonHAL {
	/**
	 * a class name for logging purposes
	 */
	public final static String className = DtcoHalJNI.class.getName();
	/**
	 * logger for logging 
	 */
	public final static Logger LOGGER = Logger.getLogger(className);

	/**
	 * These names are bound to library exports only when each call builds its xFunction, so a
	 * mismatch shows up at call time, not at construction.
	 */
	String fktNameCancelDownload = "cancelTransfer";
	String fktNameRegisterDatablockStorage = "registersDatablockStoreage"; //Achtung Schreibfehler in der DLL
	String fktNameGetDataBlock = "getDataBlock";
	String fktNameGetDataBlocks = "getDataBlocks";
	String fktNameGetMassStorage = "getMassStorage";
	String fktNameCancelTransfer = "cancelTransfer";
	/**
	 * The library calls back into this one object. Replacing the field after construction would
	 * not re-register anything.
	 */
	DataStorage dataStorage = new DataStorage();
	
	/**
	 * constructor
	 * register the StatiHandler and DatablockStore
	 * @throws DTCOInternalException 
	 */
	public DtcoHalJNI() throws DTCOInternalException{
		LOGGER.entering(className, "DtcoHalJNI");
		
		// Both registrations run before any download can be requested, so status and data
		// callbacks are in place; if either throws, construction fails.
		registerStatiHandler();
		registerDatablockStore();
	
		LOGGER.exiting(className, "DtcoHalJNI");
	}

	/**
	 * registers the StatiHandler
	 * @throws DTCOInternalException
	 */
	@Override
	public void registerStatiHandler() throws DTCOInternalException{
		LOGGER.entering(className, "registerStatiHandler");

		try {
			// The signature names the Java class StatiHandler as its parameter type, which lets
			// the inherited statiHandler be passed as a callback object.
			xFunction f = new xFunction(dllName, "void registersStatiHandler(de.garnetec.devices.digitaltachograph.common.dtcohal.StatiHandler)");
			Argument arg1 = new Argument(statiHandler);
			f.invoke(arg1);
		} catch (LibraryNotFoundException ex) {
			LOGGER.throwing(className, "registerStatiHandler", ex);
			throw new DTCOInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			LOGGER.throwing(className, "registerStatiHandler", ex);
			throw new DTCOInternalException(ex.getMessage());
		}		
		
		LOGGER.exiting(className, "registerStatiHandler");
	}

	/**
	 * registers the DatablockStore
	 * @throws DTCOInternalException
	 */
	private void registerDatablockStore() throws DTCOInternalException{
		LOGGER.entering(className, "registerDatablockStore");

		try {
			// The parameter type is DataStorage's full class name, so dataStorage is passed as the
			// callback whose native shape DataStorage.defineSignature gives.
			xFunction f = new xFunction(dllName, "void " + fktNameRegisterDatablockStorage + 
					"(de.garnetec.devices.digitaltachograph.download.dtcohal.DataStorage)");
			Argument arg1 = new Argument(dataStorage);
			f.invoke(arg1);
		} catch (LibraryNotFoundException ex) {
			LOGGER.throwing(className, "registerDatablockStore", ex);
			throw new DTCOInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			LOGGER.throwing(className, "registerDatablockStore", ex);
			throw new DTCOInternalException(ex.getMessage());
		}		

		LOGGER.exiting(className, "registerDatablockStore");
	}

	/**
	 * cancels the download process
	 * @throws DTCOInternalException 
	 */
	public void cancelDownload() throws DTCOInternalException{
		LOGGER.entering(className, "cancelDownload");
		
		int retVal = 0;
		
		try {
			// Clears collected data before cancelling. cancelTransfer calls the same native
			// function name without this reset.
			dataStorage.reset();
			xFunction f = new xFunction(dllName, "int " + fktNameCancelDownload + "()");
			// invoke returns an Object; the cast unboxes the native int result.
			retVal = (Integer) f.invoke();
		} catch (LibraryNotFoundException ex) {
			DTCOInternalException ex1 = new DTCOInternalException("LIBRARY_NOT_FOUND");
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1; 
		} catch (Exception ex) {
			DTCOInternalException ex1 = new DTCOInternalException(ex.getMessage());
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1;
		}
		
		// Runs outside the try, so anything it throws for the result code is not rewrapped by the
		// catch blocks above.
		dtcoDownloadErrorHandler.createException(retVal);
		
		LOGGER.exiting(className, "cancelDownload");
	}
	
	/**
	 * get the data block from vu
	 * @param blockid
	 * @param date
	 * @throws DTCOInternalException
	 */
	public void getDataBlock(int blockid, int date) throws DTCOInternalException{
		LOGGER.entering(className, "getDataBlock");
		
		int retVal = 0;
		
		try {
			// Reset first, so that a later getData returns only what arrives for this request.
			dataStorage.reset();
			xFunction f = new xFunction(dllName, "int " + fktNameGetDataBlock + "(int, int)");
			Argument arg1 = new Argument(blockid);
			Argument arg2 = new Argument(date);
			// Block id and date are bound as two native ints in signature order.
			retVal = (Integer) f.invoke(arg1,arg2);
		} catch (LibraryNotFoundException ex) {
			DTCOInternalException ex1 = new DTCOInternalException("LIBRARY_NOT_FOUND"); 
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1;
		} catch (Exception ex) {
			DTCOInternalException ex1 = new DTCOInternalException(ex.getMessage());
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1;
		}
		
		dtcoDownloadErrorHandler.createException(retVal);
		
		LOGGER.exiting(className, "getDataBlock");
	}
	
	/**
	 * get the data blocks from vu
	 * @param blockids
	 * @throws DTCOInternalException
	 */
	public void getDataBlocks(int blockids) throws DTCOInternalException{
		LOGGER.entering(className, "getDataBlocks");
		
		int retVal = 0;
		
		try {
			dataStorage.reset();
			// The signature declares a long, so the int is widened before binding, e.g. 5 becomes
			// 5L and -1 stays -1L.
			xFunction f = new xFunction(dllName, "int " + fktNameGetDataBlocks + "(long)");
			Argument arg1 = new Argument((long)blockids);
			retVal = (Integer) f.invoke(arg1);
		} catch (LibraryNotFoundException ex) {
			DTCOInternalException ex1 = new DTCOInternalException("LIBRARY_NOT_FOUND");
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1; 
		} catch (Exception ex) {
			DTCOInternalException ex1 = new DTCOInternalException(ex.getMessage());
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1;
		}
		
		dtcoDownloadErrorHandler.createException(retVal);
		
		LOGGER.exiting(className, "getDataBlocks");
	}
	
	/**
	 * get the mass storage
	 * @throws DTCOInternalException
	 */
	public void getMassStorage() throws DTCOInternalException{
		LOGGER.entering(className, "getMassStorage");
		
		int retVal = 0;
		
		// Like the block downloads, the buffer is reset here, so mass storage data is
		// not appended to whatever is already stored.
		try {
			dataStorage.reset();
			xFunction f = new xFunction(dllName, "int " + fktNameGetMassStorage + "()");
			retVal = (Integer) f.invoke();
		} catch (LibraryNotFoundException ex) {
			DTCOInternalException ex1 = new DTCOInternalException("LIBRARY_NOT_FOUND");
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1; 
		} catch (Exception ex) {
			DTCOInternalException ex1 = new DTCOInternalException(ex.getMessage());
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1;
		}
		
		dtcoDownloadErrorHandler.createException(retVal);
				
		LOGGER.exiting(className, "getMassStorage");
	}
	
	public void cancelTransfer() throws DTCOInternalException{
		LOGGER.entering(className, "cancelTransfer");
		
		int retVal = 0;
		
		try {
			// Unlike cancelDownload, this leaves dataStorage untouched, so data collected so far
			// can still be read through getData.
			xFunction f = new xFunction(dllName, "int " + fktNameCancelTransfer + "()");
			retVal = (Integer) f.invoke();
		} catch (LibraryNotFoundException ex) {
			DTCOInternalException ex1 = new DTCOInternalException("LIBRARY_NOT_FOUND");
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1; 
		} catch (Exception ex) {
			DTCOInternalException ex1 = new DTCOInternalException(ex.getMessage());
			LOGGER.throwing(className, "setCommParameter", ex);
			throw ex1;
		}
		
		dtcoDownloadErrorHandler.createException(retVal);
		
		LOGGER.exiting(className, "cancelTransfer");
	}
	
	/**
	 * return the dataStorage data
	 * @return
	 */
	public byte[] getData(){
		LOGGER.entering(className, "getData");
		

		
		LOGGER.exiting(className, "getData");
		// Returns what dataStorage holds at this moment, as a fresh array from its buffer.
		return dataStorage.getData();
	}
	
	/**
	 * is a mass storage block
	 * @param blockid
	 * @return
	 */
	public boolean isMassstorageBlock(int blockid){
		boolean retVal = false;
		
		// Exact match only: 3 (1 | 2) falls to default and gives false. So does 32, which
		// isCardDownloadBlock accepts.
		switch(blockid){
		case 1:
		case 2:
		case 4:
		case 8:
		case 16:
			retVal = true;
			break;
		default:
			break;
		}
		
		return retVal;
	}
	
	/**
	 * is a sva specific block
	 * @param blockid
	 * @return
	 */
	public boolean isSvaSpecificBlock(int blockid){
		boolean retVal = false;
		
		// Covers bits 6 to 10, while ids 1 to 32 belong to the other two helpers, so no id is
		// accepted by more than one of the three.
		switch(blockid){
		case 64:
		case 128:
		case 256:
		case 512:
		case 1024:
			retVal = true;
			break;
		default:
			break;
		}
		
		return retVal;
	}
	
	/**
	 * is a card download block
	 * @param blockid
	 * @return
	 */
	public boolean isCardDownloadBlock(int blockid){
		boolean retVal = false;
		
		// Only id 32 qualifies.
		if(blockid==32){
			retVal = true;
		}
		
		return retVal;
	}
	
}
