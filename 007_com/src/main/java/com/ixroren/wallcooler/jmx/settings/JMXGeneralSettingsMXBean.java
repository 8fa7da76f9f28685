package com.ixroren.wallcooler.jmx.settings;

import com.ixroren.wallcooler.jmx.JMXBaseMXB;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

public interface JMXGeneralSettingsMXBean extends JMXBaseMXB {

    /**
     * Check the connection with the given configuration
     * @param cfg
     * @return any errors or OK
     */
    public RPCGenericProtocolInfo checkConnection(RPCGenericProtocolInfo cfg);
}
