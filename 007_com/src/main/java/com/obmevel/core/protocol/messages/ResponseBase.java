package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

public class ResponseBase  extends GenericInfo {

    public static final String STATUS_KEY = "STATUS";

    public static final String MSG_TYP_KEY = "MSG_TYP";

    public static final String MSG_LAB_KEY = "MSG_LAB";

    public static final String MSG_DSC_KEY = "MSG_DSC";

    public static final String MSG_HID_KEY = "MSG_HID";

    public static final String WEBC_IP_KEY = "WEBC_IP";

    /**
     * Declared for subclasses; not read in this class.
     */
    protected static final int DEFAULT_LIMIT = 100;

    public static final int STATUS_OK = 0;

    public static final int STATUS_WARNING = 1;

    public static final int STATUS_ERROR = 2;

    public static final int STATUS_UNKNOWN = 3;

    public void setStatus(int status) {
        setInt(STATUS_KEY, status);
    }

    /**
     * A missing status reads as STATUS_ERROR, so an empty response is treated as a failure.
     */
    public int getStatus() {
        return getInt(STATUS_KEY, STATUS_ERROR);
    }

    public void setMsgType(String value) {
        setString(MSG_TYP_KEY, value);
    }

    public String getMsgType() {
        // A missing type reads as "MSG_TYPE_UNKNOWN" rather than null.
        return getStringOrDefault(MSG_TYP_KEY,
                "MSG_TYPE_UNKNOWN");
    }

    public void setWebcIp(String value) {
        setString(WEBC_IP_KEY, value);
    }

    public String getWebcIp() {
        return getString(WEBC_IP_KEY);
    }

    // ------------------------------------------------------------------ the service's forms

    /** The service's result: 0 done, otherwise the failure the caller maps. */
    public int getResultCode() {
        return getStatus();
    }

    public int getStatusCode() {
        return getStatus();
    }

    public String getField(String key) {
        return getString(key);
    }
}
