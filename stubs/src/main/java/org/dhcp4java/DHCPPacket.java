// Stand-in for org.dhcp4java.DHCPPacket (dhcp4java, not served by Maven Central): a BOOTP/DHCP
// packet (RFC 2131) that serialises to and parses from the wire format, with the option accessors
// the service's DHCP client uses.
package org.dhcp4java;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DHCPPacket implements Cloneable {

	static final int MAGIC_COOKIE = 0x63825363;
	static final int FIXED_SIZE = 236;
	static final int MIN_SIZE = 300;

	private byte op = DHCPConstants.BOOTREPLY;
	private byte htype = 1;
	private byte hlen = 6;
	private byte hops;
	private int xid;
	private short secs;
	private short flags;
	private byte[] ciaddr = new byte[4];
	private byte[] yiaddr = new byte[4];
	private byte[] siaddr = new byte[4];
	private byte[] giaddr = new byte[4];
	private byte[] chaddr = new byte[16];
	private byte[] sname = new byte[64];
	private byte[] file = new byte[128];
	private Map<Byte, DHCPOption> options = new LinkedHashMap<Byte, DHCPOption>();

	// ------------------------------------------------------------------ header fields

	public byte getOp() {
		return op;
	}

	public void setOp(byte op) {
		this.op = op;
	}

	public void setHtype(byte htype) {
		this.htype = htype;
	}

	public void setHlen(byte hlen) {
		this.hlen = hlen;
	}

	public void setHops(byte hops) {
		this.hops = hops;
	}

	public int getXid() {
		return xid;
	}

	public void setXid(int xid) {
		this.xid = xid;
	}

	public void setSecs(short secs) {
		this.secs = secs;
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public void setCiaddrRaw(byte[] a) {
		ciaddr = Arrays.copyOf(a, 4);
	}

	public void setYiaddrRaw(byte[] a) {
		yiaddr = Arrays.copyOf(a, 4);
	}

	public void setSiaddrRaw(byte[] a) {
		siaddr = Arrays.copyOf(a, 4);
	}

	public void setGiaddrRaw(byte[] a) {
		giaddr = Arrays.copyOf(a, 4);
	}

	public InetAddress getYiaddr() {
		return address(yiaddr);
	}

	/** The hardware address (hlen bytes are used; at most 16). */
	public void setChaddr(byte[] mac) {
		chaddr = Arrays.copyOf(mac, 16);
	}

	public byte[] getChaddr() {
		return Arrays.copyOf(chaddr, Math.min(hlen & 0xff, 16));
	}

	public void setSname(String name) {
		sname = fixed(name, 64);
	}

	public String getSname() {
		return text(sname);
	}

	// ------------------------------------------------------------------ options

	public DHCPOption getOption(byte code) {
		return options.get(code);
	}

	public void setOption(DHCPOption option) {
		if (option != null) {
			options.put(option.getCode(), option);
		}
	}

	public void setOptionRaw(byte code, byte[] value) {
		setOption(new DHCPOption(code, value));
	}

	public void setOptionAsByte(byte code, byte value) {
		setOptionRaw(code, new byte[] {value});
	}

	public void setOptionAsString(byte code, String value) {
		setOptionRaw(code, value.getBytes(StandardCharsets.US_ASCII));
	}

	public void setOptionAsInetAddress(byte code, InetAddress address) {
		setOptionRaw(code, address.getAddress());
	}

	public void removeAllOptions() {
		options.clear();
	}

	private byte[] raw(byte code) {
		DHCPOption o = options.get(code);
		return o == null ? null : o.getValue();
	}

	/** The one-byte value of the option, or null when absent or of another length. */
	public Byte getOptionAsByte(byte code) {
		byte[] v = raw(code);
		return v != null && v.length == 1 ? v[0] : null;
	}

	public Integer getOptionAsInteger(byte code) {
		byte[] v = raw(code);
		return v != null && v.length == 4 ? ByteBuffer.wrap(v).getInt() : null;
	}

	public String getOptionAsString(byte code) {
		byte[] v = raw(code);
		return v == null ? null : new String(v, StandardCharsets.US_ASCII);
	}

	public InetAddress getOptionAsInetAddr(byte code) {
		byte[] v = raw(code);
		return v != null && v.length == 4 ? address(v) : null;
	}

	public InetAddress[] getOptionAsInetAddrs(byte code) {
		byte[] v = raw(code);
		if (v == null || v.length % 4 != 0) {
			return null;
		}
		InetAddress[] result = new InetAddress[v.length / 4];
		for (int i = 0; i < result.length; i++) {
			result[i] = address(Arrays.copyOfRange(v, i * 4, i * 4 + 4));
		}
		return result;
	}

	// ------------------------------------------------------------------ wire format

	/** The packet in wire form (padded to the BOOTP minimum of 300 bytes). */
	public byte[] serialize() {
		ByteArrayOutputStream out = new ByteArrayOutputStream(MIN_SIZE);
		ByteBuffer head = ByteBuffer.allocate(FIXED_SIZE + 4);
		head.put(op).put(htype).put(hlen).put(hops).putInt(xid).putShort(secs).putShort(flags);
		head.put(ciaddr).put(yiaddr).put(siaddr).put(giaddr).put(chaddr).put(sname).put(file);
		head.putInt(MAGIC_COOKIE);
		out.write(head.array(), 0, head.position());
		for (DHCPOption o : options.values()) {
			byte[] v = o.getValue();
			out.write(o.getCode());
			out.write(v.length);
			out.write(v, 0, v.length);
		}
		out.write(DHCPConstants.DHO_END);
		while (out.size() < MIN_SIZE) {
			out.write(0);
		}
		return out.toByteArray();
	}

	/** The packet held in a datagram; throws IllegalArgumentException when it is not one. */
	public static DHCPPacket getPacket(DatagramPacket datagram) {
		return getPacket(datagram.getData(), datagram.getOffset(), datagram.getLength());
	}

	public static DHCPPacket getPacket(byte[] data, int offset, int length) {
		if (length < FIXED_SIZE + 4) {
			throw new IllegalArgumentException("DHCP packet too short: " + length);
		}
		ByteBuffer in = ByteBuffer.wrap(data, offset, length);
		DHCPPacket p = new DHCPPacket();
		p.op = in.get();
		p.htype = in.get();
		p.hlen = in.get();
		p.hops = in.get();
		p.xid = in.getInt();
		p.secs = in.getShort();
		p.flags = in.getShort();
		in.get(p.ciaddr);
		in.get(p.yiaddr);
		in.get(p.siaddr);
		in.get(p.giaddr);
		in.get(p.chaddr);
		in.get(p.sname);
		in.get(p.file);
		if (in.getInt() != MAGIC_COOKIE) {
			throw new IllegalArgumentException("No DHCP magic cookie");
		}
		while (in.hasRemaining()) {
			byte code = in.get();
			if (code == DHCPConstants.DHO_END) {
				break;
			}
			if (code == 0) {
				continue;
			}
			int len = in.get() & 0xff;
			byte[] v = new byte[len];
			in.get(v);
			p.setOptionRaw(code, v);
		}
		return p;
	}

	@Override
	public DHCPPacket clone() {
		try {
			DHCPPacket p = (DHCPPacket) super.clone();
			p.ciaddr = ciaddr.clone();
			p.yiaddr = yiaddr.clone();
			p.siaddr = siaddr.clone();
			p.giaddr = giaddr.clone();
			p.chaddr = chaddr.clone();
			p.sname = sname.clone();
			p.file = file.clone();
			p.options = new LinkedHashMap<Byte, DHCPOption>(options);
			return p;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static InetAddress address(byte[] a) {
		try {
			return InetAddress.getByAddress(a);
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static byte[] fixed(String s, int size) {
		byte[] b = new byte[size];
		if (s != null) {
			byte[] v = s.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(v, 0, b, 0, Math.min(v.length, size - 1));
		}
		return b;
	}

	private static String text(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n, StandardCharsets.US_ASCII);
	}
}
