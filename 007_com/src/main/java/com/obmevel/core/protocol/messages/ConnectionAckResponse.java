package com.obmevel.core.protocol.messages;

/**
 * Response sent by a web application server as reply to a connection ack.
 */
public class ConnectionAckResponse extends ConnectionCreateResponse {
}
