package sellatix.cms.model;

import sellatix.util.PathTraceUtil;

/**	Path Trace fault details.
 */
public class PathTraceInfo {
	/**
	 * A marker for values that are undefined or not applicable.
	 */
	public static final int UNDEFINED_NA = -1;
    
    private int circuitTypeCategory;
    private IPortModel port;
    private char[] expectedString;
    private char[] receivedString;
    private char c2Byte;
    private int mode;
    private int startingNum;
    private boolean isBlsrSwitched;
    /**
     * vcatMemberNum stays 0 until it is set explicitly.
     */
    private int vcatMemberNum = 0;
    /**
     * framingType is set only by the eight-argument constructor and stays 0 otherwise.
     */
    private int framingType = 0;
    
	/**	Constructor for a PathTraceInfo.
	 * 
	 * 	@param	circuitTypeCategory		The category, e.g. OTN, SONET, etc.
	 * 	@param	port		The ingress port where the error occurred
	 * 	@param expectedString   The Expected Trace message
	 * 	@param receivedString   The Rxed Trace message
	 * 	@param c2Byte		The hex value of the C2 Byte
	 * 	@param mode		PTL or TTT
	 * 	@param startingNum  The edge peer's starting VC(s)
	 * 
	 * 	@see PathTraceMsgMode
	 */
	public PathTraceInfo(int circuitTypeCategory, IPortModel port,
			char[] expectedString, char[] receivedString, char c2Byte,
			int mode, int startingNum) {
		// The trace arrays are stored by reference. isBlsrSwitched always starts as false and is
		// changed only through setBlsrSwitched.
		this.circuitTypeCategory = circuitTypeCategory;
		this.port = port;
		this.expectedString = expectedString;
		this.receivedString = receivedString;
		this.c2Byte = c2Byte;
		this.mode = mode;
		this.startingNum = startingNum;
		this.isBlsrSwitched = false;
	}
	
	public PathTraceInfo(int circuitTypeCategory, IPortModel port,
			char[] expectedString, char[] receivedString, char c2Byte,
			int mode, int startingNum, int framingType) {
		this.circuitTypeCategory = circuitTypeCategory;
		this.port = port;
		this.expectedString = expectedString;
		this.receivedString = receivedString;
		this.c2Byte = c2Byte;
		this.mode = mode;
		this.startingNum = startingNum;
		this.framingType = framingType;
		this.isBlsrSwitched = false;
	}

	/** Cable Down triggered alms when BLSR switch happens on
	 * 	destination (egress node)
	 */
	public void setBlsrSwitched(boolean isBlsrSwitched) {
		this.isBlsrSwitched = isBlsrSwitched;
	}
	
	/**	Retrieves the Circuit Type Category.
	 * 
	 * 	@return	returns the circuitTypeCategory.
	 * 
	 * 	@see CircuitTypeCategory
	 */
	public int getCircuitTypeCategory() { return circuitTypeCategory; }
    
	/**	Retrieves the ingress port where the error occurred. */
	public IPortModel getPort() { return port; }
    
	/**	Retrieves the expected trace string. */
	public char[] getExpectedString() { return expectedString; }

	/**	Retrieves the received string. */
	public char[] getReceivedString() { return receivedString; }
    
	/**	Retrieves the expected trace string as bytes. */
	public byte[] getExpectedStringAsByteArray() 
    { 
		// A null trace gives null. Otherwise the chars are encoded with the platform default
		// charset.
		return ((expectedString== null)? null:
            new String(expectedString).getBytes());
    }
    
	/**	Retrieves the received trace string as bytes. */
	public byte[] getReceivedStringAsByteArray() 
    { 
        return ((receivedString== null)? null:
            new String(receivedString).getBytes());
    }
    
	/**	Retrieves the hex value of the C2 byte. */
	public char getC2Byte() { return c2Byte; }
    
	/**	Retrieves the mode, i.e. PTL or TTT. */
	public int getPathTraceMode() { return mode; }

	/** Returns the edge (egress) peer's starting VC framing number */
	public int getStartingNum() { return startingNum; }

	/** Returns true when a TTT mismatch was due to BLSR Ring Switch */
	public boolean isBlsrSwitched() { return isBlsrSwitched; }
	
	/**	Retrieves the hex value of the C2 byte. */
	public String getC2ByteHexFormat() { 
		// The C2 char is passed to a byte-based formatter.
		return PathTraceUtil.hexFromByte(c2Byte); 
	} 
    

	/**	Retrieves the vcat member num. */
	public int getVcatMemberNum(){ 
		return vcatMemberNum; 
	} 
	
	/**	Sets the vcat member num. */
	public void setVcatMemberNum(int num){ 
		vcatMemberNum=num; 
	} 
	
	/**
	 * Null traces print as "NULL". circuitTypeCategory, startingNum and framingType are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Port = " + port);
		sb.append("\nExp = " +
            ((expectedString != null)?
                    String.valueOf(expectedString): "NULL"));
        sb.append("\nRec = " + 
            ((receivedString != null)?
                    String.valueOf(receivedString): "NULL"));
		sb.append("\nC2  = " + getC2ByteHexFormat());
		sb.append("\nMode = " + mode);
		sb.append("\nIs BLSR Switched = " + isBlsrSwitched);
		sb.append("\nVCAT Member Num = " + vcatMemberNum + "\n");
		return sb.toString();
	}
	

    public int getFramingType() {
        return framingType;
    }
}
