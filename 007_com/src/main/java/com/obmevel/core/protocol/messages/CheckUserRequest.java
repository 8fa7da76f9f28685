package com.obmevel.core.protocol.messages;

/**
 * Check user parameters.
 */
public class CheckUserRequest extends BaseRequest {

    /**
     * Becomes the last segment of the request path.
     */
    public static final String CHECK_USER_TYPE = "CheckUser";

    public static final String USERL_KEY = "USERL";

    public CheckUserRequest() {
        setAccountType(CHECK_USER_TYPE);
    }

    public void setUserL(String userL) {
        setString(USERL_KEY, userL);
    }

    /**
     * Returns null when USERL is missing.
     */
    public String getUserL() {
        return getString(USERL_KEY);
    }
}
