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

    // ------------------------------------------------------------------ the service's forms

    public static final String TIMEOUT_KEY = "TIMEOUT";

    public static final String RETRIES_KEY = "RETRIES";

    public static final String SESSION_KEY_KEY = "SKEY";

    public static final String SEED_KEY = "SEED";

    /** The host of ADDRESS in dotted form. */
    public String getHost() {
        return com.obmevel.util.net.IpUtil.formatAddress(getAddress());
    }

    /** How long a connect attempt may take, and the pause before the next one. */
    public long getTimeoutMillis() {
        return getLong(TIMEOUT_KEY, 30000L);
    }

    public int getRetries() {
        return getInt(RETRIES_KEY, 0);
    }

    /** The key and seed the relay pairs the two ends of a bridge by. */
    public long getSessionKey() {
        return getLong(SESSION_KEY_KEY, 0L);
    }

    public int getSeed() {
        return getInt(SEED_KEY, 0);
    }
}
