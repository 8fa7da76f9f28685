// Stand-in for net.sourceforge.jpcap.B.B of the obfuscated jpcap build (not served by Maven
// Central): the packet factory that decodes captured Ethernet frames into ARP, TCP, IP or plain
// frames.
package net.sourceforge.jpcap.B;

import java.util.Arrays;

public class B {

	/**
	 * Decodes a frame (the buffer may be longer than the frame; the bytes are copied). The link
	 * type is not used: the adapters here deliver Ethernet II frames.
	 */
	public X A(int linkType, byte[] buffer) {
		if (buffer == null || buffer.length < X.ETHERNET_HEADER) {
			return null;
		}
		int type = I.u16(buffer, 12);
		if (type == 0x0806 && buffer.length >= X.ETHERNET_HEADER + L.ARP_LENGTH) {
			return new L(Arrays.copyOf(buffer, X.ETHERNET_HEADER + L.ARP_LENGTH));
		}
		if (type == 0x0800 && buffer.length >= X.ETHERNET_HEADER + 20) {
			int total = Math.min(I.u16(buffer, X.ETHERNET_HEADER + 2), buffer.length - X.ETHERNET_HEADER);
			byte[] frame = Arrays.copyOf(buffer, X.ETHERNET_HEADER + Math.max(total, 20));
			if (I.u8(frame, X.ETHERNET_HEADER + 9) == 6) {
				return new P(frame);
			}
			return new E(frame);
		}
		return new X(buffer.clone());
	}
}
