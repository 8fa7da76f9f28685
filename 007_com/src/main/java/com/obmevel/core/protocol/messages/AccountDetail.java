package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

/**
 * Accounts' details.
 *
 */
public class AccountDetail  extends GenericInfo {

    public static final String WC_MX_BDTH_KEY = "WC_MX_BDTH";

    public static final String WC_SKIN_KEY = "WC_SKIN";

    public static final String WC_COMPRES_KEY = "WC_COMPRES";

    public static final String WC_S2S_KEY = "WC_S2S";

    public static final String WC_LAN_SHR_KEY = "WC_LAN_SHR";

    public static final String WC_MX_BRG_CON_KEY = "WC_MX_BRG_CON";

    public static final String BRG_MX_TCP_CNX_KEY = "BRG_MX_TCP_CNX";

    public static final String NAME_KEY = "NAME";

    public static final String DESC_KEY = "DESC";

    public static final String START_D_KEY = "START_D";

    public static final String END_D_KEY = "END_D";

    public static final String USR_COUNT_KEY = "USR_COUNT";

    public static final String MSG_INFO_KEY = "MSG_INFO";

    public static final String EXPIRED_KEY = "EXPIRED";

    /**
     * Both dates come from getDate as long values; a value of 0 or less makes isExpired ignore the
     * end date.
     */
    public long getStartDate() {
        return getDate(START_D_KEY);
    }

    public long getEndDate() {
        return getDate(END_D_KEY);
    }

    public String getName() {
        return getString(NAME_KEY);
    }

    public String getDesc() {
        return getString(DESC_KEY);
    }

    public boolean isWcCompres() {
        return getBoolean(WC_COMPRES_KEY, false);
    }

    /**
     * The caller supplies the fallback used when WC_MX_BDTH is missing.
     */
    public int getWcMxBandwidth(int defaultValue) {
        return getInt(WC_MX_BDTH_KEY, defaultValue);
    }

    public boolean isWcLanShared() {
        return getBoolean(WC_LAN_SHR_KEY, false);
    }

    public boolean isWcS2s() {
        return getBoolean(WC_S2S_KEY, false);
    }

    /**
     * Defaults differ by field: bridge connections and user count default to 1, TCP connections to
     * 100, skin to 0.
     */
    public int getWcMxBrgCon() {
        return getInt(WC_MX_BRG_CON_KEY, 1);
    }

    public int getUsrCount() {
        return getInt(USR_COUNT_KEY, 1);
    }

    public int getWcSkin() {
        return getInt(WC_SKIN_KEY, 0);
    }

    public int getBrgMxTcpCnx() {
        return getInt(BRG_MX_TCP_CNX_KEY, 100);
    }
    
    /**
     * Fills linkInfo and returns true only when a MSG_INFO entry was copied.
     */
    public boolean hasMsgInfo(LinkInfo linkInfo) {
        return copyInfo(MSG_INFO_KEY, linkInfo);
    }
    
    /**
     * An explicit EXPIRED flag wins; without one, the account counts as expired only if END_D is
     * positive and already past the current time.
     */
    public boolean isExpired() {
        long endDate = getEndDate();
        return getBoolean(EXPIRED_KEY, endDate > 0
                && (System.currentTimeMillis() - endDate) >0);
    }

    // ------------------------------------------------------------------ the service's forms

    public static final String BUFFER_SIZE_KEY = "BUF_SZ";

    /** The account may connect peers: it has not expired. */
    public boolean isValid() {
        return !isExpired();
    }

    /** Bridge traffic is compressed. */
    public boolean isEnabled() {
        return isWcCompres();
    }

    /** The number of TCP connections a bridge may carry. */
    public int getMode() {
        return getBrgMxTcpCnx();
    }

    public int getMaxBridges() {
        return getWcMxBrgCon();
    }

    /** A copy of these details carrying the socket buffer size the relays use. */
    public AccountDetail withBufferSize(int size) {
        AccountDetail copy = new AccountDetail();
        copy.copyFrom(this);
        copy.setInt(BUFFER_SIZE_KEY, size);
        return copy;
    }
}
