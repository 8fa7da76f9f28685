// Stand-in for net.sourceforge.jpcap.B.I of the obfuscated jpcap build (not served by Maven
// Central; the one-letter names are the build's): a captured packet, its raw bytes.
package net.sourceforge.jpcap.B;

public class I {

	/** The frame bytes (link header first). */
	protected byte[] data;

	protected I(byte[] data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + (data == null ? 0 : data.length) + " bytes]";
	}

	static int u8(byte[] b, int i) {
		return b[i] & 0xff;
	}

	static int u16(byte[] b, int i) {
		return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
	}

	static long u32(byte[] b, int i) {
		return ((long) u16(b, i) << 16) | u16(b, i + 2);
	}

	static void put16(byte[] b, int i, int v) {
		b[i] = (byte) (v >> 8);
		b[i + 1] = (byte) v;
	}

	static void put32(byte[] b, int i, long v) {
		put16(b, i, (int) (v >>> 16));
		put16(b, i + 2, (int) v);
	}

	static long u48(byte[] b, int i) {
		return ((long) u16(b, i) << 32) | u32(b, i + 2);
	}

	static void put48(byte[] b, int i, long v) {
		put16(b, i, (int) (v >>> 32));
		put32(b, i + 2, v);
	}
}
