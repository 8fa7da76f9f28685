package com.ixroren.wallcooler.jmx.vpn;

import com.ixroren.wallcooler.jmx.JMXBaseMXB;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

public interface JMXVPNSettingsManagerMXBean extends JMXBaseMXB {

    /**
     * Get users
     * @return All users
     */
    public RPCGenericProtocolInfo[] getUsers();

    /**
     * Set users
     */
    public void setUsers(RPCGenericProtocolInfo[] infos);

    /**
     * Check if a user exists
     * @param userId
     */
    public RPCGenericProtocolInfo checkUser(String userId);
}
