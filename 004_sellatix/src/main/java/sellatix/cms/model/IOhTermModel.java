package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IOhTermModel extends IOhConnectionModel {

    public int getChannelType();

    public int getOwTermPCMCoding();

    public int getOpticalPortIndex();

    public boolean supportOwTermPCMCoding(int pcmCoding);

    public void setOwTermPCMCoding(int pcmCoding);

    public int getUdcRate();
}
