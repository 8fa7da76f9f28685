/*
 * Wraps a native card reader library, called through xFunction, as Java methods that each build a
 * C signature string, marshal their arguments, invoke one exported function and pass its int
 * return code to CardReaderErrorHandler. The handle returned by openReader is the input of every
 * later card call; getTermList alone needs none. Read calls get a native buffer back through
 * char** and int* out pointers and copy it into a byte array. openReader also registers the shared
 * StatusHandler as a native callback, so listeners added here hear the library's status codes.
 */
package de.ixsavio.tools.chipcard.pcsc;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.LibraryNotFoundException;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunction;

import de.ixsavio.tools.chipcard.exceptions.CardReaderException;
import de.ixsavio.tools.chipcard.exceptions.CardReaderInternalException;

public class CardReaderJNI {

	/**
	 * Library and exported function names; each method joins dllName with one of these and a
	 * C-style signature into a fresh xFunction on every call, so a missing library is detected per
	 * call and reported as LIBRARY_NOT_FOUND.
	 */
	String dllName = "CardLib.dll";
	String fktNameOpenReader = "CARDLIB_OpenReader";
	String fktNameCloseReader = "CARDLIB_CloseReader";
	String fktNameRequestChipcard = "CARDLIB_RequestChipcard";
	String fktNameEjectChipcard = "CARDLIB_EjectChipcard";
	String fktNameReadFile = "CARDLIB_ReadFile";
	String fktNameReadFilePart = "CARDLIB_ReadFilePart";
	String fktNameReadMultipleFiles = "CARDLIB_ReadMultipleFiles";
	String fktNameReadAllFiles = "CARDLIB_ReadAllFiles";
	String fktNameSetParameters = "CARDLIB_SetParameters";
	String fktNameGetTermList = "CARDLIB_GetTermList";
	String fktNameSetChipcard = "CARDLIB_SetChipcard";
	String fktNameRegisterMemAllocFcnt = "CARDLIB_RegisterMemAllocFcnt";
	String fktNameRegisterStateFcnt = "CARDLIB_RegisterStateFcnt";
	String fktNameWriteMultipleFiles = "CARDLIB_WriteMultipleFiles";
	String fktNameWriteFile = "CARDLIB_WriteFile";
	String fktNameChangePin = "CARDLIB_ChangePin";

	/**
	 * Receives every native return code, including 0 on success, after the call's try block has
	 * finished.
	 */
	CardReaderErrorHandler cardReaderErrorHandler = CardReaderErrorHandler
			.getInstance();

	/**
	 * One callback object per instance: openReader hands it to the library, and the register and
	 * unregister methods edit its listener list, so listeners can be added before or after a
	 * reader is opened.
	 */
	StatusHandler statusHandler = new StatusHandler();

	/**
	 * Status codes the library reports through StatusHandler.setStatus; the values match the
	 * constants there, which map them to text keys.
	 */
	public static final int CARDLIB_STAT_OPEN = 1;
	public static final int CARDLIB_STAT_REQUEST = 2;
	public static final int CARDLIB_STAT_EJECT = 3;
	public static final int CARDLIB_STAT_CLOSE = 4;
	public static final int CARDLIB_STAT_WRITE = 5;
	public static final int CARDLIB_STAT_READ = 6;
	public static final int CARDLIB_STAT_PIN = 7;	

	/**
	 * The handle is read back and the state callback registered only when the return code is 0;
	 * otherwise handle stays 0 and the nonzero code goes to createException.
	 */
	public long openReader(String readername) throws CardReaderInternalException,
			CardReaderException {

		long handle = 0;
		int retVal = 0;

		try {
			Argument readerNameArg = new Argument(readername, 30);
			// The pointer starts from the value 0; the library writes the real handle into it, and
			// deref reads it back below.
			Argument handleArg = Pointer.createPointerTo(handle);

			xFunction function = new xFunction(dllName, "int "
					+ fktNameOpenReader + "(CSTRING, long*)");

			retVal = (Integer) function.invoke(readerNameArg, handleArg);

			if (retVal == 0) {
				handle = (Long) ((Pointer) handleArg).deref();
				// setStateHandler runs inside this try, so a CardReaderException from its own
				// createException is caught by the generic catch below and resurfaces as
				// CardReaderInternalException carrying its message.
				setStateHandler(handle);
			}
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		// Reached only when nothing threw above, so it sees either 0 or the library's own code,
		// never a Java failure.
		cardReaderErrorHandler.createException(retVal);

		return handle;
	}

	/**
	 * Closing, requesting and ejecting share one shape: the handle goes in as a C long and only
	 * the return code comes back.
	 */
	public void closeReader(long handle) throws CardReaderInternalException,
			CardReaderException {

		int retVal = 0;

		try {

			xFunction function = new xFunction(dllName, "int "
					+ fktNameCloseReader + "(long)");

			retVal = (Integer) function.invoke(new Argument(handle));
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);
	}

	public void requestChipcard(long handle) throws CardReaderInternalException,
			CardReaderException {

		int retVal = 0;

		try {

			xFunction function = new xFunction(dllName, "int "
					+ fktNameRequestChipcard + "(long)");

			retVal = (Integer) function.invoke(new Argument(handle));
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);
	}

	public void ejectChipcard(long handle) throws CardReaderInternalException,
			CardReaderException {

		int retVal = 0;

		try {

			xFunction function = new xFunction(dllName, "int "
					+ fktNameEjectChipcard + "(long)");

			retVal = (Integer) function.invoke(new Argument(handle));
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);
	}

	/**
	 * Each PIN is passed with its length just before it, giving the int, CSTRING pairs in the
	 * signature; the handle is narrowed to int for the first int parameter. A null PIN fails at
	 * length() inside the try and surfaces as CardReaderInternalException.
	 */
	public void changePin(long handle, int keyno, String oldpin, String newpin) 
	    throws CardReaderException, CardReaderInternalException {
		
		int retVal = 0;
		char[] data = null;
		int buffersize = 0;		
		
		try {
						
			Argument[] args = new Argument[6];
			args[0] = new Argument((int)handle);
			args[1] = new Argument(keyno);
			args[2] = new Argument(oldpin.length());
			args[3] = new Argument(oldpin, 30);
			args[4] = new Argument(newpin.length());
			args[5] = new Argument(newpin, 30);
			
			xFunction function = new xFunction(dllName, "int "
					+ fktNameChangePin + "(int, int, int, CSTRING, int, CSTRING)");

			// direct call using an array of Arguments
			retVal = (Integer)function.invoke(args);
			
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);
	}

	/**
	 * The library returns the file content's address through char** and its size through int*. On
	 * a nonzero code data stays null, so the method returns null unless createException throws.
	 */
	public byte[] readFile(long handle, int fileselector, boolean performHash)
			throws CardReaderInternalException, CardReaderException {

		int retVal = 0;
		char[] data = null;
		int buffersize = 0;

		try {
			Argument handleArg = new Argument((int) handle);
			Argument fileSelectorArg = new Argument(fileselector);
			Argument dataPointer = Pointer.create("char**");
			Argument bufferSizePointer = Pointer
					.createPointerTo(buffersize);
			
			Argument hashArg = null;
			// turn hash values on (1) or off(0)
			if (performHash) {
				hashArg = new Argument('1');
			} else {
				hashArg = new Argument('0');
			}

			xFunction function = new xFunction(dllName, "int "
					+ fktNameReadFile + "(int, int, char**, int*, char)");

			retVal = (Integer)function.invoke(handleArg, fileSelectorArg,
					dataPointer, bufferSizePointer, hashArg);

			if (retVal == 0) {
				// The size is read first because createArray needs it: with a size of 12, exactly
				// 12 chars are copied out of the native buffer.
				buffersize = (Integer)((Pointer) bufferSizePointer).deref();

				// The outer deref yields the char* the library stored, and createArray copies
				// buffersize chars from it into a Java array.
				data = (char[])((Pointer) ((Pointer) dataPointer).deref())
						.createArray(buffersize);
			}

		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);

		return convertToByteArray(data);
	}

	/**
	 * Same flow as readFile, but the seven arguments are built in an array and passed in one
	 * invoke; start and end go as two ints after the out pointers.
	 */
	public byte[] readFilePart(long handle, int fileselector, int start, int end,
			boolean performHash) throws CardReaderInternalException,
			CardReaderException {

		int retVal = 0;
		char[] data = null;
		int buffersize = 0;

		try {
			Argument[] args = new Argument[7];
			
			args[0] = new Argument((int) handle);
			args[1] = new Argument(fileselector);
			args[2] = Pointer.create("char**");
			args[3] = Pointer.createPointerTo(buffersize);
			args[4] = new Argument(start);
            args[5] = new Argument(end);
            
			// turn hash values on (1) or off(0)			
            if (performHash) {
                args[6] = new Argument((char)1);
			} else {
				args[6] = new Argument((char)0);
			}

			xFunction function = new xFunction(dllName, "int "
					+ fktNameReadFilePart + "(int, int, char**, int*, int, int, char)");
			
			retVal = (Integer)function.invoke(args);
			
			// The output pointers are dereferenced only on success.
			if (retVal == 0) {
				buffersize = (Integer)((Pointer) args[3]).deref();

				data = (char[])((Pointer) ((Pointer) args[2]).deref())
						.createArray(buffersize);
			}
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);

		return convertToByteArray(data);
	}


	/**
	 * fileselectors is a single int handed to the library; otherwise this matches readFile,
	 * including the null result on a nonzero code when createException does not throw.
	 */
	public byte[] readMultipleFiles(long handle, int fileselectors,
			boolean performHash) throws CardReaderInternalException,
			CardReaderException {

		int retVal = 0;
		char[] data = null;
		int buffersize = 0;

		try {
			Argument handleArg = new Argument((int) handle);
			Argument fileSelectorsArg = new Argument(fileselectors);
			Argument dataPointer = Pointer.create("char**");
			Argument bufferSizePointer = Pointer
					.createPointerTo(buffersize);

			// turn hash values on (1) or off(0)
			Argument hashArg = null;
			if (performHash) {
				hashArg = new Argument('1');
			} else {
				hashArg = new Argument('0');
			}

			xFunction function = new xFunction(dllName, "int "
					+ fktNameReadMultipleFiles + "(int, int, char**, int*, char)");

			retVal = (Integer)function.invoke(handleArg, fileSelectorsArg,
					dataPointer, bufferSizePointer, hashArg);

			// The output pointers are dereferenced only on success.
			if (retVal == 0) {
				buffersize = (Integer)((Pointer) bufferSizePointer).deref();

				data = (char[])((Pointer) ((Pointer) dataPointer).deref())
						.createArray(buffersize);
			}
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);

		return convertToByteArray(data);
	}

	/**
	 * Like readFile, but the signature carries no selector, only the handle, the two out pointers
	 * and the hash flag.
	 */
	public byte[] readAllFiles(long handle, boolean performHash)
			throws CardReaderInternalException, CardReaderException {

		int retVal = 0;
		char[] data = null;
		int buffersize = 0;

		try {
			Argument handleArg = new Argument((int) handle);
			Argument dataPointer = Pointer.create("char**");
			Argument bufferSizePointer = Pointer.createPointerTo(buffersize);

			// turn hash values on (1) or off(0)
			Argument hashArg = null;
			if (performHash) {
				hashArg = new Argument('1');
			} else {
				hashArg = new Argument('0');
			}

			xFunction function = new xFunction(dllName, "int "
					+ fktNameReadAllFiles + "(int, char**, int*, char)");

			retVal = (Integer)function.invoke(handleArg, dataPointer,
					bufferSizePointer, hashArg);
			if (retVal == 0) {
				buffersize = (Integer)((Pointer) bufferSizePointer).deref();
				data = (char[])((Pointer) ((Pointer) dataPointer).deref())
						.createArray(buffersize);
			}
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);

		return convertToByteArray(data);
	}

	/**
	 * The signature order differs from the Java parameters: each time precedes its text. Each byte
	 * time is widened to char for the C char parameter, so a time of 30 arrives as 30.
	 */
	public void setParameters(long handle, String requesttext,
			byte requesttime, String ejecttext, byte ejecttime, int ejectmode)
			throws CardReaderInternalException, CardReaderException {

		int retVal = 0;

		try {				
			Argument[] args = new Argument[6];
			args[0] = new Argument((int) handle);
			args[1] = new Argument((char) requesttime);
			args[2] = new Argument(requesttext, 30);
			args[3] = new Argument((char) ejecttime);
			args[4] = new Argument(ejectmode);
			args[5] = new Argument(ejecttext, 30);		


			xFunction function = new xFunction(dllName, "int "
					+ fktNameSetParameters + "(int, char, CSTRING, char, int, CSTRING)");

			// direct call using an array of Arguments
			retVal = (Integer)function.invoke(args);

		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);
	}

	
	/**
	 * Delegates to writeMultipleFiles, so writing one file and writing several call the same
	 * native function.
	 */
	public void writeFile(long handle, byte[] data, String pin, int keyno)
	throws CardReaderInternalException, CardReaderException {
		writeMultipleFiles(handle, data, pin, keyno);
	}

	/**
	 * The bytes are converted to chars and passed with data.length as a separate int; a null array
	 * fails inside the try and surfaces as CardReaderInternalException.
	 */
	public void writeMultipleFiles(long handle, byte[] data, String pin, int keyno)
	throws CardReaderInternalException, CardReaderException {

		int retVal = 0;

		try {
			Argument handleArg = new Argument((int) handle);
			Argument dataArg = Pointer.create("char*", convertToCharArray(data));
			Argument dataLengthArg = new Argument(data.length);
			Argument pinArg = new Argument(pin, 30);
			Argument keyNoArg = new Argument(keyno);

			xFunction function = new xFunction(dllName, "int "
					+ fktNameWriteMultipleFiles + "(int, char*, int, CSTRING, int)");


			retVal = (Integer)function.invoke(handleArg, dataArg, dataLengthArg, pinArg,keyNoArg);

		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);
	}


	/**
	 * The library fills a 250-char Java buffer given together with its capacity; afterwards all
	 * 250 chars are read back through the same pointer, so the result always has that length
	 * whatever the list size.
	 */
	public char[] getTermList() throws CardReaderInternalException,
			CardReaderException {

		final int ARRAYSIZE = 250;
		int retVal = 0;
		char[] termList = new char[ARRAYSIZE];
		try {

			Pointer termListPointer = (Pointer) Argument.create("char*",
					termList);
			Pointer countPointer = Pointer.create("int*");

			xFunction function = new xFunction(dllName, "int "
					+ fktNameGetTermList + "(char*, int, int*)");

			retVal = (Integer)function.invoke(termListPointer, new Argument(
					ARRAYSIZE), countPointer);

			termList = (char[])(termListPointer).createArray(ARRAYSIZE);

		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);

		return termList;
	}

	public void setChipcard(long handle, int cardtype)
	throws CardReaderInternalException, CardReaderException {

		int retVal = 0;

		try {
			xFunction function = new xFunction(dllName, "int "
					+ fktNameSetChipcard + "(int, int)");
			retVal = (Integer)function.invoke(new Argument((int)handle), new Argument(
					cardtype));
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);
	}

	public void registerStateListener(StateListenerIf statelistener) {
		statusHandler.registerStatusListener(statelistener);
	}

	/**
	 * Removes one occurrence, so a listener registered twice still receives events once
	 * afterwards.
	 */
	public void unregisterStateListener(StateListenerIf statelistener) {
		statusHandler.removeStatusListener(statelistener);
	}

	/**
	 * Registers statusHandler as the library's status callback for this handle, with the handler's
	 * Java class named in the signature in place of a C type. Each successful openReader calls
	 * this, so every opened handle reports to the same handler.
	 */
	private void setStateHandler(long handle)
	throws CardReaderInternalException, CardReaderException {

		int retVal = 0;

		try {

			xFunction function = new xFunction(dllName, "int "
					+ fktNameRegisterStateFcnt
					+ "(int, de.ixsavio.tools.chipcard.pcsc.StatusHandler)");
			retVal = (Integer)function.invoke(new Argument((int) handle), new Argument(
					statusHandler));
		} catch (LibraryNotFoundException ex) {
			throw new CardReaderInternalException("LIBRARY_NOT_FOUND");
		} catch (Exception ex) {
			throw new CardReaderInternalException(ex.getMessage());
		}

		cardReaderErrorHandler.createException(retVal);
	}

	/**
	 * Narrowing keeps the low 8 bits: char 0x00E4 (228) becomes byte -28; null passes through as
	 * null.
	 */
	private byte[] convertToByteArray(char[] data) {

		byte[] retData = null;

		if (data == null)
			return null;

		retData = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			retData[i] = (byte) data[i];

		return retData;
	}

	/**
	 * Widening sign-extends: byte -28 becomes char 0xFFE4 (65508), while bytes 0 to 127 keep their
	 * value; null returns null.
	 */
	private char[] convertToCharArray(byte[] data) {

		char[] retData = null;

		if (data == null)
			return null;

		retData = new char[data.length];
		for (int i = 0; i < data.length; i++)
			retData[i] = (char) data[i];

		return retData;
	}

}
