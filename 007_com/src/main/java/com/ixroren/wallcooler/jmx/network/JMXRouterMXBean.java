package com.ixroren.wallcooler.jmx.network;

import com.ixroren.wallcooler.jmx.JMXBaseMXB;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

public interface JMXRouterMXBean extends JMXBaseMXB {

    /**
     * "Status" is the same text as the account bean's status kind, so listeners must also check
     * the type.
     */
    public final String NOTIFY_TYPE = "Router";
    public final String NOTIFY_STATUS_CHANGE = "Status";

    /**
     * @return List of Packet informations
     */
    public RPCGenericProtocolInfo[] getPacketStatisticsList();

    /**
     * @return Traffic statistics
     */
    public RPCGenericProtocolInfo getRouterStatistics();
}
