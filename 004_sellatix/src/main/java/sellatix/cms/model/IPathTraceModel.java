package sellatix.cms.model;

/**
 * The path trace and payload label of a path (J1/J2 trace strings, mode and format, C2/V5 labels).
 */
public interface IPathTraceModel {

    public int getPathTraceMode() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setPathTraceMode(int mode) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public int getPathTraceFormat() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setPathTraceFormat(int format) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public int getPayloadMode() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setPayloadMode(int mode) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public byte getCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType;

    public byte getExpectedPayloadCode() throws NoSuchInterface, WrongInterfaceType;

    public String getSendPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setSendPathTrace(String trace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public char[] getExpectedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setExpectedPathTrace(String trace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public char[] getReceivedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;
}
