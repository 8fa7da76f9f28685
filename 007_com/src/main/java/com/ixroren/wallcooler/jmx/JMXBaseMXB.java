package com.ixroren.wallcooler.jmx;

import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

/**
 * Shared by every management interface here, so each one exposes save and load. Configuration
 * passes as an RPCGenericProtocolInfo so that only a byte array crosses the interface.
 */
public interface JMXBaseMXB {

    /**
     * Save configuration
     * @param cfg
     */
    public void save(RPCGenericProtocolInfo cfg);

    /**
     * Load configuration
     * @return Configuration
     */
    public RPCGenericProtocolInfo load();

}
