package com.obmevel.protocol.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password digests as stored and compared by the service: SHA-1 of the UTF-8 text, as upper-case
 * hexadecimal.
 */
public class DigestUtil {

	private DigestUtil() {
	}

	/** The digest of the text, or null for null. */
	public static String digest(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02X", x & 0xff));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
