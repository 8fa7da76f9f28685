package com.obmevel.core.protocol.messages;

/**
 * Request an account's details.
 */
public class GetAccountDetailsRequest extends BaseRequest {

    public static final String GET_ACCOUNT_DETAILS_TYPE = "GetAccountDetails";

    /**
     * The same key as OpenWebClientRequest.CVERSION_KEY.
     */
    public static final String CVERSION_KEY = "CVERSION";

    /**
     * Becomes the last segment of the request path.
     */
    public GetAccountDetailsRequest() {
        setAccountType(GET_ACCOUNT_DETAILS_TYPE);
    }

    public void setClientVersion(String value) {
        setString(CVERSION_KEY, value);
    }

    public String getClientVersion() {
        return getString(CVERSION_KEY);
    }
}
