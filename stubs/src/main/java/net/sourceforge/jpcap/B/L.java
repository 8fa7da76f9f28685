// Stand-in for net.sourceforge.jpcap.B.L of the obfuscated jpcap build (not served by Maven
// Central): an ARP packet in an Ethernet frame (RFC 826).
package net.sourceforge.jpcap.B;

import java.util.Arrays;

public class L extends X {

	static final int ARP_LENGTH = 28;

	public L() {
		super(new byte[ETHERNET_HEADER + ARP_LENGTH]);
	}

	L(byte[] data) {
		super(data);
	}

	int arp() {
		return linkLength;
	}

	/** Hardware type (1 Ethernet). */
	public void b(int type) {
		put16(data, arp(), type);
	}

	/** Protocol type (0x0800 IP). */
	public void Y(int type) {
		put16(data, arp() + 2, type);
	}

	/** Hardware address length. */
	public void ___2(int length) {
		data[arp() + 4] = (byte) length;
	}

	/** Protocol address length. */
	public void a(int length) {
		data[arp() + 5] = (byte) length;
	}

	/** Operation (1 request, 2 reply). */
	public void Z(int op) {
		put16(data, arp() + 6, op);
	}

	public int Æ() {
		return u16(data, arp() + 6);
	}

	private void put(int offset, int length, byte[] value) {
		Arrays.fill(data, arp() + offset, arp() + offset + length, (byte) 0);
		System.arraycopy(value, Math.max(0, value.length - length), data, arp() + offset, Math.min(length, value.length));
	}

	private byte[] get(int offset, int length) {
		return Arrays.copyOfRange(data, arp() + offset, arp() + offset + length);
	}

	/** Sender hardware address. */
	public void F(byte[] mac) {
		put(8, 6, mac);
	}

	public byte[] µ() {
		return get(8, 6);
	}

	/** Sender protocol address. */
	public void D(byte[] ip) {
		put(14, 4, ip);
	}

	public byte[] ¤() {
		return get(14, 4);
	}

	/** Target hardware address. */
	public void C(byte[] mac) {
		put(18, 6, mac);
	}

	/** Target protocol address. */
	public void E(byte[] ip) {
		put(24, 4, ip);
	}

	public byte[] ¥() {
		return get(24, 4);
	}

	public String Â() {
		return mac(µ());
	}

	public String Á() {
		return ip(¤());
	}

	public String Ä() {
		return mac(get(18, 6));
	}

	public String Ç() {
		return ip(¥());
	}

	private static String mac(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			s.append(i > 0 ? ":" : "").append(String.format("%02X", b[i] & 0xff));
		}
		return s.toString();
	}

	private static String ip(byte[] b) {
		return (b[0] & 0xff) + "." + (b[1] & 0xff) + "." + (b[2] & 0xff) + "." + (b[3] & 0xff);
	}
}
