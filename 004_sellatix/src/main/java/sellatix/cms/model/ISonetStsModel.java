package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ISonetStsModel extends IInterfaceModel {

    public int getStsPathTraceMode();

    public void setStsPathTraceMode(int mode);

    public int getStsPathTraceFormat();

    public void setStsPathTraceFormat(int format);

    public byte getStsTermCurrentPayloadLabel();

    public String getStsTermSendPathTrace();

    public void setStsTermSendPathTrace(String trace);

    public char[] getStsTermExpectedPathTrace();

    public void setStsTermExpectedPathTrace(String trace);

    public char[] getStsTermReceivedPathTrace();
}
