package com.obmevel.util;

import java.util.Base64;

/**
 * String helpers of the library (comparison, emptiness, width) and the base64 form used for
 * encoded bags.
 */
public class AddressUtil {

	private AddressUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Null for a null, empty or blank text, else the text. */
	public static String nullIfEmpty(String s) {
		return isEmpty(s) ? null : s;
	}

	public static String emptyToNull(String s) {
		return nullIfEmpty(s);
	}

	public static String toNullIfEmpty(String s) {
		return nullIfEmpty(s);
	}

	/** The trimmed text, or null when nothing is left. */
	public static String trimToNull(String s) {
		return isEmpty(s) ? null : s.trim();
	}

	/** Equal texts; two nulls are equal. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean areEqual(String a, String b) {
		return isEqual(a, b);
	}

	/** Equal ignoring case; two nulls are equal. */
	public static boolean matches(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** Element or host names match ignoring case and a namespace prefix. */
	public static boolean namesMatch(String a, String b) {
		if (a == null || b == null) {
			return a == b;
		}
		return localName(a).equalsIgnoreCase(localName(b));
	}

	private static String localName(String s) {
		int p = s.indexOf(':');
		return p >= 0 ? s.substring(p + 1) : s;
	}

	/** Both passwords given and equal. */
	public static boolean passwordsMatch(String a, String b) {
		return a != null && a.equals(b);
	}

	/** Login in the form the service compares: trimmed and lower case. */
	public static String normalizeLogin(String login) {
		String s = trimToNull(login);
		return s == null ? null : s.toLowerCase();
	}

	/** Text for a label: empty for null. */
	public static String toDisplayText(String s) {
		return s == null ? "" : s;
	}

	/** The host part of an address ("host:port", "\\host\share" or "user@host"). */
	public static String hostName(String address) {
		if (address == null) {
			return null;
		}
		String s = address;
		while (s.startsWith("\\") || s.startsWith("/")) {
			s = s.substring(1);
		}
		int at = s.lastIndexOf('@');
		if (at >= 0) {
			s = s.substring(at + 1);
		}
		int end = s.length();
		for (char c : new char[] {':', '\\', '/'}) {
			int p = s.indexOf(c);
			if (p >= 0 && p < end) {
				end = p;
			}
		}
		return s.substring(0, end);
	}

	/** Cut to at most max characters, marking a cut with "...". */
	public static String truncate(String s, int max) {
		if (s == null || s.length() <= max) {
			return s;
		}
		return max > 3 ? s.substring(0, max - 3) + "..." : s.substring(0, max);
	}

	/** Padded with blanks (or cut) to exactly width characters; left aligned unless right. */
	public static String fixWidth(String s, int width, boolean right) {
		String v = s == null ? "" : s;
		if (v.length() >= width) {
			return v.substring(0, width);
		}
		StringBuilder pad = new StringBuilder();
		for (int i = v.length(); i < width; i++) {
			pad.append(' ');
		}
		return right ? pad + v : v + pad;
	}

	public static String encode(byte[] data) {
		return data == null ? null : Base64.getEncoder().encodeToString(data);
	}

	/** Decoded bytes, or null for a null text. */
	public static byte[] decode(String text) {
		return text == null ? null : Base64.getMimeDecoder().decode(text);
	}

	public static String normalize(String s) {
		return trimToNull(s);
	}

	public static boolean equal(String a, String b) {
		return isEqual(a, b);
	}

	public static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/** The number right-aligned in width characters. */
	/** Pads the text with spaces to the width, on the left when alignLeft is false. */
	public static String pad(String text, int width, boolean alignLeft) {
		StringBuilder b = new StringBuilder(text == null ? "" : text);
		while (b.length() < width) {
			if (alignLeft) {
				b.append(' ');
			} else {
				b.insert(0, ' ');
			}
		}
		return b.toString();
	}

	public static String pad(long value, int width) {
		String v = Long.toString(value);
		return v.length() >= width ? v : fixWidth(v, width, true);
	}
}
