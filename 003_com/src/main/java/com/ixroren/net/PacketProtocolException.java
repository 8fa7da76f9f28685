package com.ixroren.net;

import java.io.IOException;

/** A packet on a tunnel socket that breaks the framing (bad length or payload). */
public class PacketProtocolException extends IOException {

	public PacketProtocolException(String message) {
		super(message);
	}
}
