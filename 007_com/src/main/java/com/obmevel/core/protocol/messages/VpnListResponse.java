package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.model.ClientInfo;

import java.util.Vector;

/**
 * List of available VPNs.
 */
public class VpnListResponse  extends ResponseBase {

    public static final String VPNS_KEY = "VPNS";

    public void setVpns(Vector<GenericInfo> vVpns) {
        setValue(VPNS_KEY, vVpns);
    }

    /**
     * Returns null when VPNS is absent; otherwise new ClientInfo copies, with each element cast to
     * GenericInfo.
     */
    public Vector<ClientInfo> getVpns() {
        Vector vClients = null;
        Vector values = getVector(VPNS_KEY);
        if (values != null) {
            vClients = new Vector<ClientInfo>();
            for (GenericInfo info : (Vector<GenericInfo>) values) {
                ClientInfo owner = new ClientInfo();
                owner.copyFrom(info);
                vClients.addElement(owner);
            }
        }
        return vClients;
    }
}
