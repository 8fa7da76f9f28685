package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

import java.util.Vector;

/**
 * Set of user privileges and available VPNs.
 */
public class UserVpnList extends GenericInfo {

    /**
     * The key string reads "USER_VNP_LIST"; both ends must use this exact spelling.
     */
    public static final String VPN_LIST_KEY = "USER_VNP_LIST";

    /**
     * Declared but not used by this class.
     */
    public static final String LOGIN_KEY = "LOGIN";

    public void setVpnList(Vector<GenericInfo> vpns) {
        setValue(VPN_LIST_KEY, vpns);
    }

    /**
     * Returns the stored vector itself, with no copy, or null when absent.
     */
    public Vector<GenericInfo> getVpnList() {
        return getVector(VPN_LIST_KEY);
    }
}
