/*
 * Checked exception built from a message, a cause, or both, passed straight to Exception.
 */
package com.cisco.ctc.core;

public class RetryableException extends Exception {

    public RetryableException(String msg) {
        super(msg);
    }

    public RetryableException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RetryableException(Throwable cause) {
        super(cause);
    }

}
