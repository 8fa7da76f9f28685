package com.obmevel.core.protocol.messages;

/**
 * Request sent by an endpoint that wants to accept a connection.
 *
 * @see DataConnectionRequest
 */
public class AcceptConnectionRequest extends BaseRequest {

    /**
     * Becomes the ATYPE field and therefore the last segment of getRequestPath.
     */
    public static final String ACCEPT_CONNECTION_TYPE = "AcceptConnection";

    public AcceptConnectionRequest() {
        setAccountType(ACCEPT_CONNECTION_TYPE);
    }
}
