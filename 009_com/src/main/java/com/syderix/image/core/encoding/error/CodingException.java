/*
 * Unchecked exception that carries a message and nothing else.
 */
package com.syderix.image.core.encoding.error;

public class CodingException extends RuntimeException {
    public CodingException(String message) {
        super(message);
    }
}
