package sellatix.cms.model;

/**
 * A line of a layer-2 switch card mapped into SONET/SDH paths: the high-order path trace (J1)
 * and, under the Lo names, the low-order one (J2); the callers pick by the circuit's type. Read off
 * its callers (J1PathTrace, CircuitMapPort, CircuitMapUtil).
 */
public interface IL2scLineModel extends IInterfaceModel {

    public int getPathTraceMode() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setPathTraceMode(int mode) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public int getPathTraceFormat() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setPathTraceFormat(int format) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public byte getCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType;

    public String getSendPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setSendPathTrace(String trace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public char[] getExpectedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setExpectedPathTrace(String trace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public char[] getReceivedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public int getLoPathTraceMode() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setLoPathTraceMode(int mode) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public int getLoPathTraceFormat() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setLoPathTraceFormat(int format) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public byte getLoTermCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType;

    public String getLoSendPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setLoSendPathTrace(String trace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public char[] getLoExpectedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setLoExpectedPathTrace(String trace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public char[] getLoReceivedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;
}
