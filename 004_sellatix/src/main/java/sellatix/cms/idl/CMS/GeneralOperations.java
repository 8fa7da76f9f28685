/*
 * Declares the thirteen operations of CMS/General, shared by the server skeleton GeneralPOA, which
 * dispatches requests to them, and GeneralPOATie, which forwards them. The exceptions declared
 * here are the only user exceptions the skeleton turns into exception replies; anything else
 * escapes to the ORB.
 */
package sellatix.cms.idl.CMS;

public interface GeneralOperations {
    String[][] getCurViewTabSpecs();
    void setWindowState(boolean isMaximized, boolean Immediately);
    void showNodeView(int nodeID, eTabId tabID) throws xBadNeId, xBadTabId, xModalDialogShowing;
    /**
     * Travels as the attribute read _get_lastTopologyChangeTime; elements likewise travels as
     * _get_elements.
     */
    int lastTopologyChangeTime();
    void terminate(boolean closeEvenIfActiveTransactions) throws xBackgroundProcessingActive;
    void showTab(int nodeId, short positionType, short position, String[] tabSpecs) throws xBadNeId, xBadShelfNumber, xModalDialogShowing, xBadTabSpec, xBadSlotNumber;
    void showShelfView(int nodeId, short shelf, eTabId tabID) throws xBadNeId, xBadTabId, xBadShelfNumber, xModalDialogShowing;
    sNetElement[] elements();
    void showCardView(int nodeId, short shelf, short slot, eTabId tabID) throws xBadNeId, xBadTabId, xBadShelfNumber, xModalDialogShowing, xBadSlotNumber;
    void login(String username, String password) throws xLoginError;
    void showNetworkView(eTabId tabID) throws xBadTabId, xModalDialogShowing;
    String getWindowTitle();
    void setProxyClients(String proxy, sProxyClient[] clients) throws xIoException;
}
