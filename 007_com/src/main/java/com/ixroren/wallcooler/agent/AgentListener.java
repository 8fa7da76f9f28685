/*
 * Callback that JmxAgent invokes whenever its connected flag changes value.
 */
package com.ixroren.wallcooler.agent;

public interface AgentListener {
    void onConnectionChanged(JmxAgent jmxAgent, boolean connected);
}
