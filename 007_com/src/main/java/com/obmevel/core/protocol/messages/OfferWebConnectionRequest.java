package com.obmevel.core.protocol.messages;

/**
 * Request offering a web connection.
 *
 * @see DataConnectionRequest
 */
public class OfferWebConnectionRequest extends BaseRequest {

    /**
     * Becomes the last segment of the request path.
     */
    public static final String OFFER_WEB_CONNECTION_TYPE = "OfferWebConnection";

    public static final String AUTH_USER_NAME_KEY = "AUTH_USER_NAME";

    public static final String VALID_TIME_KEY = "VALID_TIME";

    public static final String AUTH_PIN_KEY = "AUTH_PIN";

    public static final String AUTH_USER_EMAIL_KEY = "AUTH_USER_EMAIL";

    public OfferWebConnectionRequest() {
        setAccountType(OFFER_WEB_CONNECTION_TYPE);
    }

    public void setAuthUserName(String value) {
        setString(AUTH_USER_NAME_KEY, value);
    }

    public String getAuthUserName() {
        return getString(AUTH_USER_NAME_KEY);
    }

    /**
     * Stored as int; 0 is also the value read when the field is missing.
     */
    public void setValidTime(int value) {
        setInt(VALID_TIME_KEY, value);
    }

    public int getValidTime() {
        return getInt(VALID_TIME_KEY, 0);
    }

    /**
     * A boolean here, while AllowWebConnectionRequest stores AUTH_PIN as a string under the same
     * key.
     */
    public void setAuthPin(boolean value) {
        setBoolean(AUTH_PIN_KEY, value);
    }

    public boolean isAuthPin() {
        return getBoolean(AUTH_PIN_KEY, false);
    }

    public void setAuthUserEmail(String value) {
        setString(AUTH_USER_EMAIL_KEY, value);
    }

    /**
     * Returns null when AUTH_USER_EMAIL is missing.
     */
    public String getAuthUserEmail() {
        return getString(AUTH_USER_EMAIL_KEY);
    }
}
