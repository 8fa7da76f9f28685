package com.ixroren.wallcooler.jmx.bridge;

import com.ixroren.wallcooler.jmx.JMXBaseMXB;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

public interface JMXBridgeManagerMXBean extends JMXBaseMXB {

    /**
     * Notification type for this bean. The change kinds below apply within it.
     */
    public final String NOTIFY_TYPE = "BridgeManager";
    public final String NOTIFY_STATUS_CHANGE = "StatusChange";
    public final String NOTIFY_LIST_CHANGE = "ListChange";

    /**
     * Get a list of bridge server Ids
     * @return List of Ids
     */
    public int[] getBridgeIdList();

    /**
     * Get statistics of a connected bridge server
     * @param nId
     * @return Stats
     */
    public RPCGenericProtocolInfo getBridgeStatistics(int nId);

    /**
     * Get some information about bridge
     * @param nId
     * @return Bridge info
     */
    public RPCGenericProtocolInfo getBridgeInfo(int nId);

    /**
     * Disconnect from bridge server
     * @param nId
     */
    public void disconnectBridge(int nId);

    /**
     * Enable/disable all the tools by the given class
     * @param id
     * @param className
     * @return true if service is enabled on remote site
     */
    public boolean enableBridgeTool(int id, String className);

    /**
     * Open directed TCP-over-Tunnel
     * @param id
     * @return gateway:port of tunnel
     */
    public String openTCPTunnel(int id, int remotePort);

    /**
     * @param nId
     * @return Info about all enabled services
     */
    public RPCGenericProtocolInfo getRemoteBridgeToolsInfo(int nId);
}
