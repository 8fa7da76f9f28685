/*
 * Checked exception that can carry a user-readable summary alongside the detailed message. Three
 * constructors store userErrorMessage; the other three leave it null.
 */
package com.cisco.ctc.core;

/**
 * Generalized Core Exception.
 */
public class CoreException extends Exception {
    /**
     * {@inheritDoc}
     */
    public CoreException(String message) {
        super(message);
    }

    /**
     * {@inheritDoc}
     */
    public CoreException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * {@inheritDoc}
     */
    public CoreException(Throwable cause) {
        super(cause);
    }

    /**
     * {@inheritDoc}
     */
    public CoreException(String detailedMessage, String userErrorMessage) {
        // The detailed text becomes getMessage(), and the user-facing message is kept apart from
        // it.
        super(detailedMessage);
        this.userErrorMessage = userErrorMessage;
    }

    /**
     * {@inheritDoc}
     */
    public CoreException(String detailedMessage, Throwable cause,
            String userErrorMessage) {
        super(detailedMessage, cause);
        this.userErrorMessage = userErrorMessage;
    }

    /**
     * {@inheritDoc}
     */
    public CoreException(Throwable cause, String userErrorMessage) {
        super(cause);
        this.userErrorMessage = userErrorMessage;
    }

    /**
     * A user readable message summarizing this exception.
     */
    private String userErrorMessage;

}
