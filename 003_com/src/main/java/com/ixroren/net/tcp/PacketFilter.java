package com.ixroren.net.tcp;

import net.sourceforge.jpcap.B.X;

/**
 * Filter packets to be accepted for further processing by the TCP layer.
 */
public interface PacketFilter {

	/**
	 * Returns true when the TCP layer should go on to process the packet.
	 */
	boolean accepts(X packet);
}
