package com.ixroren.wallcooler.jmx.account;

import com.ixroren.wallcooler.jmx.JMXBaseMXB;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

public interface JMXIxrorenAccountMXBean extends JMXBaseMXB {

    /**
     * Notification type for this bean. The change kinds below are told apart from those of other
     * beans by this type, since the router also uses "Status".
     */
    public final String NOTIFY_TYPE = "Account";
    public final String NOTIFY_STATUS_CHANGE = "Status";
    public final String NOTIFY_VPNLIST_CHANGE = "VPNList";
    public final String NOTIFY_DETAILS_CHANGE = "Details";

    /**
     * Sign into account
     * @param username
     * @param password
     * @return Status of account
     */
    public RPCGenericProtocolInfo signIn(String username, String password);

    /**
     * Sign out of account
     */
    public void signOut();

    /**
     * @return List of vpn at server
     */
    public RPCGenericProtocolInfo[] getAvailableVPNList();

    /**
     * Update list
     */
    public void updateVPNList();

    /**
     * Connect to vpn
     * @param name
     * @return Session info
     */
    public RPCGenericProtocolInfo connectToVPN(String name, String server, boolean isBridgeServer);

    /**
     * Get/create OC access
     * @param name
     */
    public RPCGenericProtocolInfo allowOC(String name);

    /**
     * Get information about socket status
     * @return socket status
     */
    public RPCGenericProtocolInfo getSocketStatistics();

    /**
     * Get information about new application version
     * @return New version info
     */
    public RPCGenericProtocolInfo getNewVersionInfo();
}
