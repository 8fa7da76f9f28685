package sellatix.cms.model;

/**
 * Read off its implementations (OldSonetStsModelAdapter) and its callers.
 */
public interface ITdmHoModel extends IInterfaceModel {

    public int getHoPathTraceMode() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public IPathTraceModel getHoPathTraceModel();

    public boolean hasXcLoopback();

    public int getHoPayloadMode();

    public void setHoPathTraceMode(int sendPathTraceMode) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setHoPayloadMode(int payloadMode);

    public byte getHoTermCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType;

    public byte getHoTermExpectedPayloadCode();

    public void setHoTermSendPathTrace(String pathTrace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public String getHoTermSendPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setHoTermExpectedPathTrace(String pathTrace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public char[] getHoTermExpectedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public char[] getHoTermReceivedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public void setHoPathTraceFormat(int newFormat);

    public int getHoPathTraceFormat();

    public short getSfBerLevel() throws NoSuchInterface, WrongInterfaceType;

    public void setSfBerLevel(short level) throws NoSuchInterface, WrongInterfaceType;

    public short getSdBerLevel() throws NoSuchInterface, WrongInterfaceType;

    public void setSdBerLevel(short level) throws NoSuchInterface, WrongInterfaceType;
}
