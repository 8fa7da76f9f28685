package com.cisco.sot;

import java.nio.channels.SocketChannel;

public class Tl1BufferPneSide extends Tl1Buffer {

	// Only the LV codec is accepted on the PNE side
	Tl1BufferPneSide(SocketChannel channel, Tl1TunnelAddr addr) {
		super(channel, addr);
		// The check runs after the superclass has already built the LV headers.
		if (!addr.isLV())
			throw new IllegalArgumentException("Only the LV codec is supported.");
	}
}
