package sellatix.util;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
	Formats number as 6 byte Mac Address (xx:xx:xx:xx:xx:xx)
	Instances are immutable, and safe to use in multiple threads
 */
public class MacAddrFormat extends NumberFormat {
	/**
	 * Used in hex mac addr text fields
	 * @return regular expression String to validate a proper hex mac address
	 */
	public static String regEx() {
		// Two lowercase or uppercase hex digits per byte, six bytes separated by colons, for 17
		// characters in all.
		return "([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}";
	}

	public static String format(byte[] bytes) {
		return instance.format(toLong(bytes));
	}
	
	public static String formatMacAddr(long macAddr) {
		return instance.format(macAddr);
	}
	
	/**
	 * Packs up to the first six bytes big-endian; bytes past the sixth are ignored and a shorter
	 * array yields a smaller value.
	 */
	public static long toLong(byte[] bytes) {
		long macAddr = 0L;
		for(int i = 0, n = Math.min(bytes.length, 6); i < n; ++i) {
			if(i > 0) {
				macAddr <<= 8;
			}
			// The mask undoes sign extension, so a byte of -1 adds 255 rather than subtracting 1.
			macAddr += (0x00ff & (int)bytes[i]);
		}
		return macAddr;
	}
	
	/**
	 * Writes the low 48 bits big-endian; any higher bits of the long are dropped.
	 */
	public static byte[] toBytes(long macAddr) {
		byte[] bytes = new byte[6];
		for(int i = bytes.length - 1; i >= 0; --i) {
			bytes[i] = (byte)macAddr;
			macAddr >>= 8;
		}
		return bytes;
	}
	
	public static long parseMacAddr(String s) throws ParseException {
		return ((Long)instance.parse(s)).longValue();
	}
	
	/**
	 * Declared after the static methods that use it, but static initialization runs before any of
	 * them can be called.
	 */
	private static final MacAddrFormat instance = new MacAddrFormat();
	
	private MacAddrFormat() {
		setParseIntegerOnly(true);
	}
	
	/**
	 * @param number 48-bit double to be formatted
	 * @param result StringBuffer to append result to
	 * @param fieldPosition text field position being handled
	 * @return the StringBuffer with result appended to it
	 */
	public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition) {
		// The cast truncates toward zero, and doubles above 2^53 may already have lost low bits.
		return format((long)number, result, fieldPosition);
	}
	
	private static final String hexDigits = "0123456789abcdef";
	
	/**
	 * @param num long to format as mac address
	 * @param result StringBuffer to append result to
	 * @param fieldPosition text field position being handled
	 * @return the StringBuffer with result appended to it
	 */
	public StringBuffer format(long num, StringBuffer result, FieldPosition fieldPosition) {
		// Starts at shift 44 (12*3+8), the top nibble of a 48-bit value, and steps down 4 bits to
		// shift 0, giving 12 hex digits.
		for(int i = 12 * 3 + 8; i >= 0; i -= 4) {
			result.append(hexDigits.charAt((int)(0x000f & (num >> i))));
			// A colon follows every second digit except the last, e.g. 0x0000_1A2B_3C4D gives
			// 00:00:1a:2b:3c:4d.
			if(i > 0 && i % 8 == 0) {
				result.append(':');
			}
		}
		return result;
	}
	
	/**
	 * @param text the String to be parsed to a long
	 * @param parsePosition text field position being handled
	 * @return the String as a long
	 */
	public Number parse(String text, ParsePosition parsePosition) {
		long sum = 0L;
		int n = 0;
		int i = parsePosition.getIndex() - 1;
		// Reads at most 12 hex digits; colons do not count toward the limit, and text after the
		// twelfth digit is left unread.
		for(; ++i < text.length() && n < 12; ++n) {
			char ch = text.charAt(i);
			if(ch == ':') {
				// Undoes the loop's increment so a colon is not counted as a digit.
				--n;
			} else {
				int d = hexDigits.indexOf(Character.toLowerCase(ch));
				if(d >= 0) {
					sum = (sum << 4) + d;
				} else {
					parsePosition.setErrorIndex(i);
					// On a bad character the index is left unchanged, so
					// NumberFormat.parse(String) reports a ParseException.
					return new Long(0);
				}
			}
		}
		parsePosition.setIndex(i);
		return new Long(sum);
	}

	/**
	 * Compare arrays of 6 byte mac addresses.
	 * @param addr1 first address to compare
	 * @param addr2 second address to compare
	 * @return 0 if addr1 == addr2, (addr1 - addr2) of the 1st pair of unequal bytes.
	 */
	public static int compareMacAddr(byte[] addr1, byte[] addr2) {
		// Both arrays must be at least as long as addr2. The difference uses signed bytes, so 0x80
		// sorts below 0x7f.
		for(int i = 0; i < addr2.length; ++i) {
			if(addr1[i] != addr2[i]) {
				return addr1[i] - addr2[i];
			}
		}
		return 0;
	}
}
