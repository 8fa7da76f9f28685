// Stand-in for net.sourceforge.jpcap.B.P of the obfuscated jpcap build (not served by Maven
// Central): a TCP segment in an IPv4 packet; K() fills in the IP and TCP checksums.
package net.sourceforge.jpcap.B;

public class P extends E {

	static final int FIN = 0x01, SYN = 0x02, RST = 0x04, PSH = 0x08, ACK = 0x10, URG = 0x20;

	public P() {
		super(new byte[ETHERNET_HEADER + 40]);
		A(0x0800);
	}

	P(byte[] data) {
		super(data);
	}

	/** Offset of the TCP header in the frame. */
	public int P() {
		return ip() + ipHeaderLength();
	}

	/** TCP header length in bytes. */
	public int i() {
		return ((u8(data, P() + 12) >> 4) & 0x0f) * 4;
	}

	/** Offset of the payload in the frame. */
	public int u() {
		return P() + i();
	}

	/** The frame buffer (payload at u()). */
	public byte[] G() {
		return data;
	}

	/** Payload length. */
	public int r() {
		return Math.max(0, X() - ipHeaderLength() - i());
	}

	public void V(int port) {
		put16(data, P(), port);
	}

	public int j() {
		return u16(data, P());
	}

	public void W(int port) {
		put16(data, P() + 2, port);
	}

	public int o() {
		return u16(data, P() + 2);
	}

	/** Sequence number. */
	public void F(long seq) {
		put32(data, P() + 4, seq);
	}

	public long n() {
		return u32(data, P() + 4);
	}

	/** Acknowledgement number. */
	public void E(long ack) {
		put32(data, P() + 8, ack);
	}

	public long x() {
		return u32(data, P() + 8);
	}

	/** TCP header length in bytes (data offset). */
	public void U(int length) {
		data[P() + 12] = (byte) (((length / 4) & 0x0f) << 4);
	}

	/** Flags (FIN 1, SYN 2, RST 4, PSH 8, ACK 16, URG 32). */
	public void P(int flags) {
		data[P() + 13] = (byte) flags;
	}

	int flags() {
		return u8(data, P() + 13);
	}

	public boolean v() {
		return (flags() & FIN) != 0;
	}

	public boolean ¢() {
		return (flags() & SYN) != 0;
	}

	public boolean s() {
		return (flags() & RST) != 0;
	}

	public boolean t() {
		return (flags() & PSH) != 0;
	}

	public boolean p() {
		return (flags() & ACK) != 0;
	}

	public boolean £() {
		return (flags() & URG) != 0;
	}

	/** Window size. */
	public void R(int window) {
		put16(data, P() + 14, window);
	}

	public int y() {
		return u16(data, P() + 14);
	}

	/** TCP checksum (K() computes it again). */
	public void T(int checksum) {
		put16(data, P() + 16, checksum);
	}

	/** Urgent pointer. */
	public void Q(int pointer) {
		put16(data, P() + 18, pointer);
	}

	/** Writes the maximum-segment-size option right after the fixed header. */
	public void X(int mss) {
		int o = P() + 20;
		data[o] = 2;
		data[o + 1] = 4;
		put16(data, o + 2, mss);
	}

	/** The frame with the IP and TCP checksums filled in. */
	@Override
	public byte[] K() {
		super.K();
		int tcpLength = X() - ipHeaderLength();
		long pseudo = (Z() >>> 16) + (Z() & 0xffff) + (T() >>> 16) + (T() & 0xffff) + 6 + tcpLength;
		put16(data, P() + 16, 0);
		put16(data, P() + 16, checksum(data, P(), tcpLength, pseudo));
		return data;
	}
}
