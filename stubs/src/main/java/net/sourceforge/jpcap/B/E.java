// Stand-in for net.sourceforge.jpcap.B.E of the obfuscated jpcap build (not served by Maven
// Central): an IPv4 packet in an Ethernet frame; K() fills in the header checksum.
package net.sourceforge.jpcap.B;

public class E extends X {

	public E() {
		super(new byte[ETHERNET_HEADER + 20]);
		A(0x0800);
	}

	E(byte[] data) {
		super(data);
	}

	int ip() {
		return linkLength;
	}

	/** IP header length in bytes. */
	public int ipHeaderLength() {
		return (u8(data, ip()) & 0x0f) * 4;
	}

	public void I(int version) {
		data[ip()] = (byte) ((version << 4) | (data[ip()] & 0x0f));
	}

	/** Sets the IP header length in bytes. */
	public void H(int length) {
		data[ip()] = (byte) ((data[ip()] & 0xf0) | ((length / 4) & 0x0f));
	}

	/** Type of service. */
	public void B(int tos) {
		data[ip() + 1] = (byte) tos;
	}

	/** Total length (IP header and payload). */
	public void K(int length) {
		put16(data, ip() + 2, length);
	}

	public int X() {
		return u16(data, ip() + 2);
	}

	/** Identification. */
	public void J(int id) {
		put16(data, ip() + 4, id);
	}

	public int N() {
		return u16(data, ip() + 4);
	}

	/** Fragment flags (the 3 high bits of the fragment word). */
	public void C(int flags) {
		put16(data, ip() + 6, ((flags & 0x7) << 13) | (u16(data, ip() + 6) & 0x1fff));
	}

	/** Fragment offset. */
	public void E(int offset) {
		put16(data, ip() + 6, (u16(data, ip() + 6) & 0xe000) | (offset & 0x1fff));
	}

	/** Time to live. */
	public void D(int ttl) {
		data[ip() + 8] = (byte) ttl;
	}

	/** Protocol (6 TCP, 17 UDP). */
	public void F(int protocol) {
		data[ip() + 9] = (byte) protocol;
	}

	public int getProtocol() {
		return u8(data, ip() + 9);
	}

	/** Source address. */
	public void D(long address) {
		put32(data, ip() + 12, address);
	}

	public long Z() {
		return u32(data, ip() + 12);
	}

	/** Destination address. */
	public void C(long address) {
		put32(data, ip() + 16, address);
	}

	public long T() {
		return u32(data, ip() + 16);
	}

	static int checksum(byte[] b, int from, int length, long start) {
		long sum = start;
		for (int i = 0; i + 1 < length; i += 2) {
			sum += u16(b, from + i);
		}
		if ((length & 1) != 0) {
			sum += (b[from + length - 1] & 0xff) << 8;
		}
		while ((sum >> 16) != 0) {
			sum = (sum & 0xffff) + (sum >> 16);
		}
		return (int) (~sum & 0xffff);
	}

	/** The frame with the IP header checksum filled in. */
	@Override
	public byte[] K() {
		put16(data, ip() + 10, 0);
		put16(data, ip() + 10, checksum(data, ip(), ipHeaderLength(), 0));
		return data;
	}
}
