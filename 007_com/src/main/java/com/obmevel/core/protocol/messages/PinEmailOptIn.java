package com.obmevel.core.protocol.messages;

/**
 * Response carrying a PIN and an e-mail consent flag.
 */
public class PinEmailOptIn extends ResponseBase {

    /**
     * Uses the same keys as PinEmailSettings, so either class can read the other's fields.
     */
    public static final String PIN_KEY = "PIN";
    public static final String EMAIL_OK_KEY = "EMAILOK";

    public void setPin(String arg) {
        setText(PIN_KEY, arg);
    }

    public String getPin() {
        return getText(PIN_KEY);
    }

    public void setEmailOk(Boolean arg) {
        setBoolean(EMAIL_OK_KEY, arg);
    }

    /**
     * A missing flag reads as false.
     */
    public boolean isEmailOk() {
        return getBoolean(EMAIL_OK_KEY, false);
    }
}
