/*
 * Wraps four winscard.dll entry points through xFunction so Java code can open a PC/SC context,
 * list reader names and wait for reader state changes. Each public method builds a fresh native
 * binding from a C signature string, invokes it, and hands the integer result to checkReturnCode,
 * which throws on any nonzero value. The handle obtained by establishContext is kept in
 * contextHandle and passed to every later call, so establishContext has to succeed before
 * listReaders, getStatusChange or releaseContext are used.
 */
package de.garnetec.keytool.smartcard.pcsc.winscard;

import com.excelsior.xFunction.xFunctionException;

import java.util.ArrayList;

public class WinsCardLibrary {
	// Constants
	private final static String libraryName = "winscard.dll";

	private final static String establishContextName = "SCardEstablishContext";

	private final static String releaseContextName = "SCardReleaseContext";

	private final static String listReadersName = "SCardListReadersA";

	private final static String getStatusChangeName = "SCardGetStatusChangeA";

	private WinsCardErrorCodes errorCodes;

	/**
	 * Native context handle, -1 until establishContext succeeds; releaseContext does not reset it.
	 */
	int contextHandle;

	public WinsCardLibrary() {
		super();
		errorCodes = new WinsCardErrorCodes();
		contextHandle = -1;
	}

	/**
	 * Calls SCardEstablishContext(scope, 0, 0, &handle). The handle is read from the out-pointer
	 * only on a zero return, so a failed call keeps the previous value (initially -1) before
	 * checkReturnCode throws.
	 */
	public void establishContext(int scardScope) throws WinsCardReturnCodeException, xFunctionException {
		int retVal = 0;
		com.excelsior.xFunction.Argument arg1 = new com.excelsior.xFunction.Argument(scardScope);
		com.excelsior.xFunction.Argument arg2 = new com.excelsior.xFunction.Argument(0);
		com.excelsior.xFunction.Argument arg3 = new com.excelsior.xFunction.Argument(0);
		com.excelsior.xFunction.Pointer arg4 = com.excelsior.xFunction.Pointer.create("int*");
		com.excelsior.xFunction.xFunction f = new com.excelsior.xFunction.xFunction(WinsCardLibrary.libraryName,
				"int " + WinsCardLibrary.establishContextName + "(int, int, int, int*)");
		retVal = ((Integer) f.invoke(arg1, arg2, arg3, arg4)).intValue();
		if (retVal == 0) {
			contextHandle = ((Integer) arg4.deref()).intValue();
		}
		this.checkReturnCode(retVal);
	}

	/**
	 * Reads reader names into a fixed 250-char buffer whose size is passed in and out through
	 * arg4; the group argument is 0. On success the buffer contents are read back and split by
	 * parseMultiString; on failure checkReturnCode throws before parsing.
	 */
	public String[] listReaders() throws WinsCardReturnCodeException, xFunctionException {
		int retVal = 0;
		int ARRAYSIZE = 250;
		char termList[] = new char[ARRAYSIZE];

		com.excelsior.xFunction.Argument arg1 = new com.excelsior.xFunction.Argument(contextHandle);
		com.excelsior.xFunction.Argument arg2 = new com.excelsior.xFunction.Argument(0);
		com.excelsior.xFunction.Pointer arg3 = (com.excelsior.xFunction.Pointer) com.excelsior.xFunction.Argument.create(
				"char*", termList);
		com.excelsior.xFunction.Pointer arg4 = (new com.excelsior.xFunction.Argument(ARRAYSIZE)).createPointer();

		com.excelsior.xFunction.xFunction f = new com.excelsior.xFunction.xFunction(WinsCardLibrary.libraryName,
				"int " + WinsCardLibrary.listReadersName + "(int, int, char*, int*)");
		retVal = ((Integer) f.invoke(arg1, arg2, arg3, arg4)).intValue();
		if (retVal == 0) {
			// Re-reads the 250 chars from the native buffer that the call filled.
			termList = (char[]) arg3.createArray(ARRAYSIZE);
		}
		this.checkReturnCode(retVal);
		return parseMultiString(termList, ARRAYSIZE);
	}

	/**
	 * Waits in SCardGetStatusChange for up to timeout on the given readers, passing the whole
	 * array as a native struct array together with its length. Returns a new array of the same
	 * length whose entries, on success, are the structs read back from native memory after the
	 * call, so callers should use the returned array rather than the argument.
	 */
	public StructSCardReaderState[] getStatusChange(StructSCardReaderState[] sCardReaderStates, int timeout)
			throws WinsCardReturnCodeException, xFunctionException {
		int retVal = 0;
		com.excelsior.xFunction.Argument arg1 = new com.excelsior.xFunction.Argument(contextHandle);
		com.excelsior.xFunction.Argument arg2 = new com.excelsior.xFunction.Argument(timeout);
		com.excelsior.xFunction.Pointer arg3 = (com.excelsior.xFunction.Pointer) com.excelsior.xFunction.Argument.create(
				"de.garnetec.keytool.smartcard.pcsc.winscard.StructSCardReaderState*", sCardReaderStates);
		com.excelsior.xFunction.Argument arg4 = new com.excelsior.xFunction.Argument(sCardReaderStates.length);

		com.excelsior.xFunction.xFunction f = new com.excelsior.xFunction.xFunction(WinsCardLibrary.libraryName,
				"int " + WinsCardLibrary.getStatusChangeName
						+ "(int, int, de.garnetec.keytool.smartcard.pcsc.winscard.StructSCardReaderState*, int)");
		retVal = ((Integer) f.invoke(arg1, arg2, arg3, arg4)).intValue();
		StructSCardReaderState[] retValCardState = new StructSCardReaderState[sCardReaderStates.length];
		if (retVal == 0) {
			Object[] readerStates = (Object[]) arg3.createArray(sCardReaderStates.length);
			for (int i = 0; i < readerStates.length; i++) {
				retValCardState[i] = (StructSCardReaderState) readerStates[i];
			}
		} else {
			// These copied references are never returned, because checkReturnCode throws on the
			// same nonzero code right after.
			for (int i = 0; i < sCardReaderStates.length; i++) {
				retValCardState[i] = sCardReaderStates[i];
			}
		}
		this.checkReturnCode(retVal);
		return retValCardState;
	}

	public void releaseContext() throws WinsCardReturnCodeException, xFunctionException {
		int retVal = 0;
		com.excelsior.xFunction.Argument arg1 = new com.excelsior.xFunction.Argument(contextHandle);

		com.excelsior.xFunction.xFunction f = new com.excelsior.xFunction.xFunction(WinsCardLibrary.libraryName, "int "
				+ WinsCardLibrary.releaseContextName + "(int)");
		retVal = ((Integer) f.invoke(arg1)).intValue();
		this.checkReturnCode(retVal);
	}

	/**
	 * Zero means success; any other code raises WinsCardReturnCodeException with the mapped
	 * message, which falls back to "no specified error" for unmapped codes.
	 */
	private void checkReturnCode(int returnCode) throws WinsCardReturnCodeException {
		if (returnCode == 0) {
			return;
		}
		throw new WinsCardReturnCodeException(returnCode, errorCodes.getErrorMessage(returnCode));
	}

	/**
	 * Splits a NUL-separated multi-string. Empty segments are skipped, so the double NUL
	 * terminator and the zero fill after it add nothing: "A\0B\0\0..." gives {"A", "B"}.
	 * Characters not followed by a NUL within arrayLen are dropped, because a name is stored only
	 * when a zero is reached.
	 */
	private String[] parseMultiString(char[] termList, int arrayLen) {
		String terminalName = "";
		ArrayList terminals = new ArrayList();
		for (int i = 0; i < arrayLen; i++) {
			if (termList[i] != 0) {
				terminalName += termList[i];
			} else {
				if (terminalName.length() > 0) {
					terminals.add(terminalName);
					terminalName = "";
				}
			}
		}
		String retVal[] = new String[terminals.size()];
		for (int i = 0; i < retVal.length; i++) {
			retVal[i] = (String) terminals.get(i);
		}
		return retVal;
	}

	/**
	 * Demo that opens a user-scope context, lists readers and builds one state per reader with
	 * dwCurrentState preset to PRESENT. The countdown loop runs 10000 times, each call waiting up
	 * to Integer.MAX_VALUE and then sleeping one second; releaseContext is skipped if any call
	 * throws.
	 */
	public static void main(String[] args) {
		WinsCardLibrary winscard = new WinsCardLibrary();
		try {
			winscard.establishContext(WinsCardAttributes.SCARD_SCOPE_USER);
			String[] readerNames = winscard.listReaders();
			StructSCardReaderState[] structSCardReaderState = new StructSCardReaderState[readerNames.length];
			for (int i = 0; i < structSCardReaderState.length; i++) {
				structSCardReaderState[i] = new StructSCardReaderState();
				structSCardReaderState[i].szReaderName = readerNames[i];
				structSCardReaderState[i].dwCurrentState = StructSCardReaderState.SCARD_STATE_PRESENT;
			}
			for (int i = 10000; i-- > 0;) {
				winscard.getStatusChange(structSCardReaderState, Integer.MAX_VALUE);
				Thread.sleep(1000);
			}
			winscard.releaseContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
