package com.obmevel.core.protocol.messages;

/**
 * Requests a connection of an admin client.
 *
 * @see DataConnectionRequest
 */
public class OpenAdminConnectionRequest extends PublishConfigRequest {

    public static final String OPEN_ADMIN_CONNECTION_TYPE = "OpenAdminConnection";

    /**
     * Overrides the PublishConfig type, while keeping the address list and CPERMS fields.
     */
    public OpenAdminConnectionRequest() {
        setAccountType(OPEN_ADMIN_CONNECTION_TYPE);
    }

    public static final String RETRY_DELAY_KEY = "RETRY_DELAY";

    /** Tells the service how long the last admin-server attempt waited before failing. */
    public void setRetryDelay(long millis) {
        setLong(RETRY_DELAY_KEY, millis);
    }
}
