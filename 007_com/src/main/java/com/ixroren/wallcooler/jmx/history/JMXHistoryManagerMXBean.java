package com.ixroren.wallcooler.jmx.history;

import com.ixroren.wallcooler.jmx.JMXBaseMXB;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

public interface JMXHistoryManagerMXBean extends JMXBaseMXB {

    /**
     * @return Cached tasks
     */
    public RPCGenericProtocolInfo[] getCachedTaskList();

    /**
     * @param id
     */
    public RPCGenericProtocolInfo getTaskById(String id);
}
