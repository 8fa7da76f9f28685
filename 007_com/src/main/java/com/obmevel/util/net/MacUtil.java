/*
 * Converts 6-byte MAC addresses between separated hex text, byte arrays and the low 48 bits of a
 * long. Parsing goes from string to bytes to long through ByteCodec, and formatting goes from long
 * to bytes to two-digit hex fields.
 */
package com.obmevel.util.net;

import com.obmevel.util.ByteCodec;
import com.obmevel.util.NumberUtils;

public class MacUtil {

	public static final long ZERO_MAC = 0;
	/**
	 * Equals 0xFFFFFFFFFFFF, all 48 bits set; toLong also masks with it to drop higher bits.
	 */
	public static final long BROADCAST_MAC = 281474976710655L;


	/**
	 * Note that this MAC address is NOT multicast (LSB of byte[0] = 0)
	 */
	public static final long DEFAULT_MAC = parseToLong("02:00:4C:4F:4F:50");
	
	
	public static byte[] parseBytes(String macStr) {
		return parseBytesWithSeparator(macStr, ':');
	}
	
	
	/**
	 * Always returns 6 bytes. Each field is parsed as hex and cast to byte, and a field that fails
	 * to parse is stored as 0. Text past the sixth field stays in the last substring, so
	 * "a:b:c:d:e:f:g" leaves the last byte 0.
	 */
	public static byte[] parseBytesWithSeparator(String macStr, char separator) {
		byte[] buff = new byte[6];
		int end = 0;
		int start = 0;
		for (int i = 0; i < buff.length-1; i++) {
			end = macStr.indexOf(separator, start);
			try {
				buff[i] = (byte) Integer.parseInt(macStr.substring(start, end), 16);
			} catch (Throwable t) {
				buff[i] = 0;
			}
			start = end + 1;
		}
		try {
			buff[buff.length-1] = (byte) Integer.parseInt(macStr.substring(start), 16);
		} catch (Throwable t) {
			buff[buff.length-1] = 0;
		}
		return buff;
	}

	public static String formatWithSeparator(byte[] mac, char separator) {
		String result = "";
		if (mac != null) {
			for (int i = 0; i < mac.length; i++) {
				if (i > 0) {
					result += separator;
				}
				// Masks with 0xFF so bytes above 127 are passed to toHex as positive values.
				result += NumberUtils.toHex(0xFF & mac[i], 2, false);
			}
		}
		return result;
	}

	
	public static String formatWithSeparatorString(byte[] mac, String separatorStr) {
		String result = "";
		if (mac != null) {
			for (int i = 0; i < mac.length; i++) {
				if (i > 0) {
					result += separatorStr;
				}
				result += NumberUtils.toHex(0xFF & mac[i], 2, false);
			}
		}
		return result;
	}
	
	
	/**
	 * Masks to 48 bits first, so bits above bit 47 do not affect the result.
	 */
	public static boolean isBroadcast(long mac) {
		return (mac & 0xFFFFFFFFFFFFL) == BROADCAST_MAC;
	}
	
	
	public static String formatLong(long mac) {
		return formatWithSeparator(toBytes(mac), ':');
	}
	
	
	/**
	 * Round-trips through toLong and toBytes, so bits beyond the low 48 are dropped before
	 * formatting.
	 */
	public static String formatBytes(byte[] mac) {
		return formatLong(toLong(mac));
	}
	

	/**
	 * Returns the MAC address as a byte array of length 6.
	 */
	public static byte[] toBytes(long mac) {
		return ByteCodec.toBytesBE(mac, 6);		
	}
	
	
	/**
	 * Null gives 0; other arrays go whole to ByteCodec.readLongBE and are masked to 48 bits.
	 */
	public static long toLong(byte[] mac) {
		if (mac == null) {
			return 0;
		}
		return ByteCodec.readLongBE(mac, 0, mac.length) & BROADCAST_MAC;
	}
	
	public static long parseToLong(String mac) {
		return toLong(parseBytes(mac));
	}

	/** No address. */
	public static final long NONE = ZERO_MAC;

	/** The address of the Microsoft loopback adapter. */
	public static final long MS_LOOPBACK = DEFAULT_MAC;

	public static String format(long mac) {
		return formatLong(mac);
	}

	public static long parse(String mac) {
		return parseToLong(mac);
	}
}
