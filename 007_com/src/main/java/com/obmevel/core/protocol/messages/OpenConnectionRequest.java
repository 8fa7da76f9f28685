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

    public static final String PREVIOUS_KEY_KEY = "PREV_SKEY";

    /** The session key of the relay that could not be reached, so the service offers another. */
    public void setPreviousKey(long value) {
        setLong(PREVIOUS_KEY_KEY, value);
    }
}
