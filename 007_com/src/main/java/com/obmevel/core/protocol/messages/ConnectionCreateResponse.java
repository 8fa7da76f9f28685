package com.obmevel.core.protocol.messages;

/**
 * Base class for connection created wrappers.
 *
 * @see ConnectionResponse
 */
public class ConnectionCreateResponse extends ConnectionResponse {
}
