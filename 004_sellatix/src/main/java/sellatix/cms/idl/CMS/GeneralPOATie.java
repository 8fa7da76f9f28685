/*
 * Server object that implements CMS/General by forwarding every operation to a separate
 * GeneralOperations object, so the implementation need not extend GeneralPOA. Requests arrive
 * through the inherited _invoke, which calls these overrides, which call the delegate; declared
 * exceptions from the delegate pass back unchanged and become exception replies. An optional POA
 * given at construction is returned as the default POA.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

public class GeneralPOATie
    extends GeneralPOA
{

    //private member
    //implementation of the GeneralOperations
    private GeneralOperations _delegate;

    /**
     * Stays null with the one-argument constructor, in which case _default_POA falls back to the
     * Servant default.
     */
    private POA _poa;
    //constructor
    public GeneralPOATie(GeneralOperations delegate) {
        // The delegate is not checked here; a null delegate makes every forwarded call throw
        // NullPointerException.
        _delegate = delegate;
    }

    public GeneralPOATie(GeneralOperations delegate, POA poa) {
        _delegate = delegate;
        _poa = poa;
    }

    public General _this() {
        return GeneralHelper.narrow(_this_object());
    }

    public General _this(ORB orb) {
        return GeneralHelper.narrow(_this_object(orb));
    }

    public GeneralOperations _delegate() {
        return _delegate;
    }

    /**
     * Replacing the delegate redirects later requests to the new object without reactivating this
     * servant.
     */
    public void _delegate(GeneralOperations delegate) {
        _delegate = delegate;
    }

    public POA _default_POA() {
        if ( _poa != null ) {
            return _poa;
        } else {
            return super._default_POA();
        }
    }

    /**
     * Each forwarding method returns the delegate's result as is, and GeneralPOA then marshals it.
     */
    public String[][] getCurViewTabSpecs() {
        return _delegate.getCurViewTabSpecs();
    }

    public void setWindowState(boolean isMaximized, boolean Immediately) {
        _delegate.setWindowState(isMaximized, Immediately);
    }

    public void showNodeView(int nodeID, eTabId tabID) throws xBadNeId, xBadTabId, xModalDialogShowing {
        _delegate.showNodeView(nodeID, tabID);
    }

    public int lastTopologyChangeTime() {
        return _delegate.lastTopologyChangeTime();
    }

    public void terminate(boolean closeEvenIfActiveTransactions) throws xBackgroundProcessingActive {
        _delegate.terminate(closeEvenIfActiveTransactions);
    }

    public void showTab(int nodeId, short positionType, short position, String[] tabSpecs) throws xBadNeId, xBadShelfNumber, xModalDialogShowing, xBadTabSpec, xBadSlotNumber {
        _delegate.showTab(nodeId, positionType, position, tabSpecs);
    }

    public void showShelfView(int nodeId, short shelf, eTabId tabID) throws xBadNeId, xBadTabId, xBadShelfNumber, xModalDialogShowing {
        _delegate.showShelfView(nodeId, shelf, tabID);
    }

    public sNetElement[] elements() {
        return _delegate.elements();
    }

    public void showCardView(int nodeId, short shelf, short slot, eTabId tabID) throws xBadNeId, xBadTabId, xBadShelfNumber, xModalDialogShowing, xBadSlotNumber {
        _delegate.showCardView(nodeId, shelf, slot, tabID);
    }

    public void login(String username, String password) throws xLoginError {
        _delegate.login(username, password);
    }

    public void showNetworkView(eTabId tabID) throws xBadTabId, xModalDialogShowing {
        _delegate.showNetworkView(tabID);
    }

    public String getWindowTitle() {
        return _delegate.getWindowTitle();
    }

    public void setProxyClients(String proxy, sProxyClient[] clients) throws xIoException {
        _delegate.setProxyClients(proxy, clients);
    }
}
