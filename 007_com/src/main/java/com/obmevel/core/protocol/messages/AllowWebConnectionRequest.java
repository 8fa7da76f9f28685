package com.obmevel.core.protocol.messages;

/**
 * Request sent by a dispatcher server to a remote server to allow a webclient
 * to connect to the remote server.
 */
public class AllowWebConnectionRequest extends BaseRequest {

    public static final String ALLOW_WEB_CONNECTION_TYPE = "AllowWebConnection";

    public static final String AUTH_USER_NAME_KEY = "AUTH_USER_NAME";

    public static final String AUTH_USER_ID_KEY = "AUTH_USER_ID";

    public static final String AUTH_USER_PWH_KEY = "AUTH_USER_PWH";

    public static final String AUTH_PIN_KEY = "AUTH_PIN";

    public static final String VALID_TIME_KEY = "VALID_TIME";

    public static final String PARAMS_KEY = "PARAMS";

    public static final String IS_PIN_KEY = "IS_PIN";

    public static final String AUTH_USER_EMAIL_KEY = "AUTH_USER_EMAIL";

    /**
     * Becomes the last segment of the request path.
     */
    public AllowWebConnectionRequest() {
        setAccountType(ALLOW_WEB_CONNECTION_TYPE);
    }

    public void setAuthUserName(String value) {
        setString(AUTH_USER_NAME_KEY, value);
    }

    public String getAuthUserName() {
        return getString(AUTH_USER_NAME_KEY);
    }

    public void setAuthUserId(int value) {
        setInt(AUTH_USER_ID_KEY, value);
    }

    /**
     * Returns 0 when AUTH_USER_ID is missing.
     */
    public int getAuthUserId() {
        return getInt(AUTH_USER_ID_KEY, 0);
    }

    public void setAuthUserPwh(String value) {
        setString(AUTH_USER_PWH_KEY, value);
    }

    public String getAuthUserPwh() {
        return getString(AUTH_USER_PWH_KEY);
    }

    /**
     * Stored as a string, while OfferWebConnectionRequest stores AUTH_PIN as a boolean under the
     * same key; readers must match the type.
     */
    public void setAuthPin(String value) {
        setString(AUTH_PIN_KEY, value);
    }

    public String getAuthPin() {
        return getString(AUTH_PIN_KEY);
    }

    public void setValidTime(int value) {
        setInt(VALID_TIME_KEY, value);
    }

    /**
     * Returns 0 when VALID_TIME is missing.
     */
    public int getValidTime() {
        return getInt(VALID_TIME_KEY, 0);
    }

    public void setParams(String value) {
        setString(PARAMS_KEY, value);
    }

    public String getParams() {
        return getString(PARAMS_KEY);
    }

    /**
     * This flag is separate from AUTH_PIN and defaults to false when missing.
     */
    public void setIsPin(boolean value) {
        setBoolean(IS_PIN_KEY, value);
    }

    public boolean isPin() {
        return getBoolean(IS_PIN_KEY, false);
    }

    public void setAuthUserEmail(String value) {
        setString(AUTH_USER_EMAIL_KEY, value);
    }

    public String getAuthUserEmail() {
        return getString(AUTH_USER_EMAIL_KEY);
    }
}
