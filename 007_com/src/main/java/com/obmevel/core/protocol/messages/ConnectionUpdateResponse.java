package com.obmevel.core.protocol.messages;

/**
 * Adds nothing to ConnectionResponse; the type alone tells it apart.
 */
public class ConnectionUpdateResponse extends ConnectionResponse {
}
