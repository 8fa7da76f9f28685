/*
 * Static helpers for bit flags, lenient parsing of int and long strings, and zero-padded decimal
 * and upper-case hex text. The parse helpers hand back the caller's default instead of throwing,
 * and format and the two-argument toHex build on the padded toHex.
 */
package com.obmevel.util;

public class NumberUtils
{
	public static int     setFlag(int value, boolean on, int mask)
	{
		// Sets or clears every bit of mask: setFlag(0x5, false, 0x4) gives 0x1, setFlag(0x1, true,
		// 0x6) gives 0x7.
		return (on ? (value | mask) : (value & ~mask));
	}

	public static boolean hasFlag(int value, int mask)
	{
		// True only when all mask bits are set: hasFlag(0x4, 0x6) is false, and a zero mask is
		// always true.
		return ((value & mask) == mask);
	}

	public static long parseLongOr(String st, int radix, long defValue)
	{
		if (radix == 16) {
			// Only a lower-case "0x" at the start is removed, so "0x1F" parses to 31 while "0X1F"
			// gives defValue.
			if (st.indexOf("0x") == 0) {
				st = st.substring(2);
			}
		}

		try {
			defValue = Long.parseLong(st, radix);
		} catch (NumberFormatException nfe) {
			// $codepro.audit.disable emptyCatchClause
		}

		return defValue;
	}

	public static int parseIntOr(String st, int radix, int defValue)
	{
		if (st == null) {
			return defValue;
		}
		
		if (radix == 16) {
			if (st.indexOf("0x") == 0) {
				st = st.substring(2);
			}
		}

		try {
			defValue = Integer.parseInt(st, radix);
		} catch (NumberFormatException nfe) {
			// $codepro.audit.disable emptyCatchClause
		}

		return defValue;
	}


	public static boolean isLong(String st)
	{
		boolean retVal = false;

		try {
			Long.parseLong(st);
			retVal = true;
		} catch (NumberFormatException nfe) {
			// $codepro.audit.disable emptyCatchClause
		}

		return retVal;
	}

	public static String zeroPadLong(long value, int len)
	{
		String stValue = Long.toString(value);
		String header = "";
		int diff = len - stValue.length();
		// Left-pads with zeros to len characters and never truncates: zeroPadLong(42, 5) gives
		// "00042", zeroPadLong(123456, 3) gives "123456".
		for (int i = 0; (i < diff); i++) {
			header += "0";
		}

		return header + stValue;
	}

	public static String toHex(int value, int len, boolean prefix)
	{
		// Negative values come out as 32-bit two's complement, e.g. -1 gives "FFFFFFFF";
		// toHex(255, 4, true) gives "0x00FF".
		String hexValue = Integer.toHexString(value);
		
		String header = "";
		int diff = len - hexValue.length();
		for (int i = 0; (i < diff); i++) {
			header += "0";
		}

		return (prefix ? "0x" : "") + header + hexValue.toUpperCase();
	}
	public static String toHex(int value, boolean prefix)
	{
		return toHex(value, 8, prefix);
	}

	public static String toHex(byte b[], int len, boolean prefix)
	{
		String value = "";
		for (int index = 0; (index < len); index++) {
			value += Integer.toHexString((int) b[index]);
		}

		return (prefix ? "0x" : "") + value.toUpperCase();
	}

	public static int parseInt(String st, int radix, int defValue) {
		return parseIntOr(st, radix, defValue);
	}

	/** The number in decimal, or in hexadecimal with a 0x prefix. */
	public static String format(int value, boolean hex) {
		return hex ? toHex(value, true) : Integer.toString(value);
	}
}
