package com.obmevel.core.protocol.messages;

/**
 * Adds nothing to ConnectionResponse; the type alone tells this response apart.
 */
public class ConnectionListResponse extends ConnectionResponse {
}
