package com.obmevel.core.protocol.messages;

/**
 * Request sent by an requester that wants to connect to a server.
 *
 * @see DataConnectionRequest
 */
public class OpenConnectionRequest extends DataConnectionRequest {

    /**
     * Overrides the DataConnection type that the superclass set.
     */
    public static final String OPEN_CONNECTION_TYPE = "OpenConnection";

    public OpenConnectionRequest() {
        setAccountType(OPEN_CONNECTION_TYPE);
    }
}
