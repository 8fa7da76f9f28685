package com.obmevel.core.protocol.messages;

/**
 * Checks if a connection is still alive.
 */
public class CheckConnectionRequest extends BaseRequest {

    /**
     * Becomes the last segment of the request path.
     */
    public static final String CHECK_CONNECTION_TYPE = "CheckConnection";

    public CheckConnectionRequest() {
        setAccountType(CHECK_CONNECTION_TYPE);
    }
}
