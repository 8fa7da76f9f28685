package sellatix.cms.model;

/**
 * A gigabit Ethernet line of a data card, carrying its own high-order path trace (J1) and payload label. Read off its
 * callers (J1PathTrace, CircuitMapPort, CircuitMapUtil).
 */
public interface IHdGeLineModel extends IInterfaceModel {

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
}
