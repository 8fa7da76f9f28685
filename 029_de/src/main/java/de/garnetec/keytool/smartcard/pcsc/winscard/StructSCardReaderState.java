package de.garnetec.keytool.smartcard.pcsc.winscard;

/**
 * Defines the layout of the SCARD_READERSTATE strucutre (struct _SCARD_READERSTATE) 
 * 
 */
public class StructSCardReaderState extends com.excelsior.xFunction.Structure {
	/** Application wants status */
	public final static int SCARD_STATE_UNAWARE = 0x00000000;
	/** Ignore this reader */
	public final static int SCARD_STATE_IGNORE = 0x00000001;
	/** State has changed */
	public final static int SCARD_STATE_CHANGED = 0x00000002;
	/** Reader unknown */
	public final static int SCARD_STATE_UNKNOWN = 0x00000004;
	/** Status unavailable */
	public final static int SCARD_STATE_UNAVAILABLE = 0x00000008;
	/** Card removed */
	public final static int SCARD_STATE_EMPTY = 0x00000010;
	/** Card inserted */
	public final static int SCARD_STATE_PRESENT = 0x00000020;
	/** ATR matches card */
	public final static int SCARD_STATE_ATRMATCH = 0x00000040;
	/** Exclusive Mode */
	public final static int SCARD_STATE_EXCLUSIVE = 0x00000080;
	/** Shared Mode */
	public final static int SCARD_STATE_INUSE = 0x00000100;
	/** Unresponsive card */
	public final static int SCARD_STATE_MUTE = 0x00000200;
	/** Unpowered card */
	public final static int SCARD_STATE_UNPOWERED = 0x00000400;

	public String szReaderName;
	public com.excelsior.xFunction.Pointer userData;
	/**
	 * UNAWARE (0) as the current state asks the first status-change call simply to report what the
	 * reader is in now.
	 */
	public int dwCurrentState = StructSCardReaderState.SCARD_STATE_UNAWARE;
	public int dwEventState = 0;
	public int cbAttr = 0;
	/**
	 * Holds 32+4 = 36 chars; the char[36] in defineLayout must change together with this size.
	 */
	char[] atr = new char[32+4]; 
	
	public StructSCardReaderState() {
		super();
		try {
			for (int i = 0; i < atr.length; i++) {
				atr[i] = 0;
			}
			// userData starts as a pointer to an int holding 0 instead of staying null; a failure
			// here is only printed.
			userData = new com.excelsior.xFunction.Argument(0).createPointer();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @see com.excelsior.xFunction.Structure#defineLayout()
	 */
	public String defineLayout() {
		// Field names, types and order here describe the native record; keep them in step with the
		// fields above.
		return "CSTRING szReaderName, int* userData, int dwCurrentState, int dwEventState, int cbAttr, char[36] atr";
	}
}
