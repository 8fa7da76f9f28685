package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ITdmLoModel extends IInterfaceModel {

    public ITdmLineModel getLineInterfaceModel() throws NoSuchInterface;

    public int getLoPathTraceMode();

    public void setLoPathTraceMode(int mode);

    public int getLoPathTraceFormat();

    public void setLoPathTraceFormat(int format);

    public int getLoPayloadMode();

    public void setLoPayloadMode(int mode);

    public byte getLoTermCurrentPayloadLabel();

    public byte getLoTermExpectedPayloadCode();

    public String getLoSendPathTrace();

    public void setLoSendPathTrace(String trace);

    public char[] getLoExpectedPathTrace();

    public void setLoExpectedPathTrace(String trace);

    public char[] getLoReceivedPathTrace();
}
