package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

/**
 * Connection endpoint details.
 */
public class ConnectionInfo extends GenericInfo {

    public static final String ADDRESS_KEY = "ADDRESS";

    public static final String PORT_KEY = "PORT";

    public static final String CXNID_KEY = "CXNID";

    public static final String TOKEN_KEY = "TOKEN";

    public static final String MX_BDTH_KEY = "MX_BDTH";

    /**
     * The address is a long, matching the long addresses that AddressListBase formats with IpUtil.
     */
    public long getAddress() {
        return getLongValue(ADDRESS_KEY);
    }

    public void setAddress(long value) {
        setLongValue(ADDRESS_KEY, value);
    }

    /**
     * Port and connection id read 0 when missing.
     */
    public int getPort() {
        return getInt(PORT_KEY, 0);
    }

    public void setPort(int value) {
        setInt(PORT_KEY, value);
    }

    public int getCxnId() {
        return getInt(CXNID_KEY, 0);
    }

    public void setCxnId(int value) {
        setInt(CXNID_KEY, value);
    }

    /**
     * Returns an empty string, not null, when TOKEN is absent.
     */
    public String getToken() {
        return getStringOrDefault(TOKEN_KEY, "");
    }

    public void setToken(String value) {
        setString(TOKEN_KEY, value);
    }

    /**
     * Uses getLong and setLong, not the getLongValue and setLongValue used for the address.
     */
    public long getMxBandwidth() {
        return getLong(MX_BDTH_KEY, 0L);
    }

    public void setMxBandwidth(long value) {
        setLong(MX_BDTH_KEY, value);
    }
}
