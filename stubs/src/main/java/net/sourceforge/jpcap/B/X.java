// Stand-in for net.sourceforge.jpcap.B.X of the obfuscated jpcap build (not served by Maven
// Central): an Ethernet II frame (6-byte destination and source MAC, 2-byte type).
package net.sourceforge.jpcap.B;

public class X extends I {

	static final int ETHERNET_HEADER = 14;

	/** Length of the link (Ethernet) header. */
	protected int linkLength = ETHERNET_HEADER;

	public X() {
		super(new byte[ETHERNET_HEADER]);
	}

	X(byte[] data) {
		super(data);
	}

	/** Uses the buffer as the frame, the first linkLength bytes being the link header. */
	public void A(int linkLength, byte[] buffer) {
		this.linkLength = linkLength;
		this.data = buffer;
	}

	/** Sets the Ethernet type (0x0800 IP, 0x0806 ARP). */
	public void A(int etherType) {
		put16(data, 12, etherType);
	}

	/** Sets the destination MAC. */
	public void A(long mac) {
		put48(data, 0, mac);
	}

	/** Sets the source MAC. */
	public void B(long mac) {
		put48(data, 6, mac);
	}

	/** The destination MAC. */
	public long E() {
		return u48(data, 0);
	}

	/** The source MAC. */
	public long M() {
		return u48(data, 6);
	}

	public int getEthernetType() {
		return u16(data, 12);
	}

	/** Length of the link header. */
	public int H() {
		return linkLength;
	}

	/** The frame bytes, ready to send. */
	public byte[] K() {
		return data;
	}
}
