package sellatix.cms.model;

/**
 * Read off its implementations (OhTerm) and its callers.
 */
public interface IOhTerm {

    public IOhChannel getChannel();

    public int getPortIndex();

    public void setUdcRate(int udcRate);
}
