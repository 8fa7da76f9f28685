package com.obmevel.core.protocol.messages;

/**
 * Request to open a web connection to a target.
 *
 * @see DataConnectionRequest
 */
public class OpenWebConnectionRequest extends DataConnectionRequest {

    public static final String OPEN_WEB_CONNECTION_TYPE = "OpenWebConnection";

    public static final String PIN_KEY = "PIN";

    /**
     * Overrides the DataConnection type that the superclass constructor set.
     */
    public OpenWebConnectionRequest() {
        setAccountType(OPEN_WEB_CONNECTION_TYPE);
    }

    /**
     * Stored through setText rather than setString, like the other PIN fields.
     */
    public void setPin(String value) {
        setText(PIN_KEY, value);
    }

    public String getPin() {
        return getText(PIN_KEY);
    }
}
