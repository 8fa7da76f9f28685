package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

import java.util.Vector;

/**
 * Response carrying a list of connections.
 */
public class ConnectionsResponse  extends ResponseBase {

    public static final String CXNS_KEY = "CXNS";

    /**
     * Stores the vector as given; getConnections builds copies when reading.
     */
    public void setConnections(Vector<GenericInfo> connections) {
        setValue(CXNS_KEY, connections);
    }

    /**
     * Returns null when CXNS is absent, otherwise a new vector of copies; each element is cast to
     * GenericInfo, so an element of another type throws ClassCastException.
     */
    public Vector<ConnectionInfo> getConnections() {
        Vector vConnections = null;
        Vector values = getVector(CXNS_KEY);
        if (values != null) {
            vConnections = new Vector<ConnectionInfo>();
            for (GenericInfo info : (Vector<GenericInfo>) values) {
                ConnectionInfo cxn = new ConnectionInfo();
                cxn.copyFrom(info);
                vConnections.addElement(cxn);
            }
        }
        return vConnections;
    }
}
