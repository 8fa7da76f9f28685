package com.obmevel.core.protocol.messages;

/**
 * Adds nothing to ConnectionResponse; the type alone tells this response apart.
 */
public class ConnectionListResponse extends ConnectionResponse {

    /** The pending connections the service lists (CXNS), or null. */
    public java.util.Vector<ConnectionInfo> getEntries() {
        ConnectionsResponse all = new ConnectionsResponse();
        all.copyFrom(this);
        return all.getConnections();
    }
}
