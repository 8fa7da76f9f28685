package com.ixroren.net.protocol;

/**
 * Marks a class that speaks the bridge protocol (framed admin messages and service data over a
 * relay socket).
 */
public interface ProtocolTypes {
}
