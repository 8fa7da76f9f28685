package sellatix.cms.model;

/**
 * The RPR station state of a node or port, as the RPR map shows it. Read off its callers.
 */
public interface IRprTopoStation {

    public IEtherMacAddr getMacAddr();

    public boolean isRingClosed();

    public int[] getSelfRequests();

    public int[] getRemoteRequests();

    public String getStability();

    public String getWrapPreference();

    public String getRingJumbo();

    public String getChkSm();
}
