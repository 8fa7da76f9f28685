package com.obmevel.core.protocol.messages;

/**
 * Requests a connection of a web client with a compatible protocol version.
 *
 * @see DataConnectionRequest
 */
public class OpenWebClientRequest extends BaseRequest {

    /**
     * Stored as ATYPE, so requests go to the dispatcher path ending in this name.
     */
    public static final String OPEN_WEB_CLIENT_TYPE = "OpenWebClientConnection";

    /**
     * Declared but never read or written by this class.
     */
    public static final String CPERMS_KEY = "CPERMS";

    public static final String TARGET_CUID_KEY = "TARGET_CUID";

    public static final String TARGET_PWD_KEY = "TARGET_PWD";

    public static final String CVERSION_KEY = "CVERSION";

    /**
     * Unlike DataConnectionRequest, this class extends BaseRequest directly, so it has no address
     * list.
     */
    public OpenWebClientRequest() {
        setAccountType(OPEN_WEB_CLIENT_TYPE);
    }

    public void setTargetCuid(String value) {
        setString(TARGET_CUID_KEY, value);
    }

    public String getTargetCuid() {
        return getString(TARGET_CUID_KEY);
    }

    public void setTargetPwd(String value) {
        setString(TARGET_PWD_KEY, value);
    }

    public String getTargetPwd() {
        return getString(TARGET_PWD_KEY);
    }

    public void setClientVersion(String value) {
        setString(CVERSION_KEY, value);
    }

    public String getClientVersion() {
        return getString(CVERSION_KEY);
    }
}
