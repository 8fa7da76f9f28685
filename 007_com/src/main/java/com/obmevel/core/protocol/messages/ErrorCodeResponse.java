package com.obmevel.core.protocol.messages;

/**
 * Response sent by a web application server as reply of a connection attempt.
 */
public class ErrorCodeResponse extends ConnectionCreateResponse {

    /**
     * Its value is 101, the same as the other error codes, so the number alone does not tell them
     * apart.
     */
    public static final int ERROR_CODE_FIVE = 101;
}
