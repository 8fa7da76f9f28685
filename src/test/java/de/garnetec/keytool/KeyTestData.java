package de.garnetec.keytool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Test data of a download key in its plainest working form. The key is a folder standing for its
 * drive; the program names the key's files by Windows paths ("Download\\x.DDD"), which on this
 * machine are plain file names inside the folder.
 */
public final class KeyTestData {

	private KeyTestData() {
	}

	/** The drive string of a key folder, as the program receives it ("E:\\" on the key). */
	public static String drive(File keyFolder) {
		return keyFolder.getPath() + "/";
	}

	/** Writes a file of the key under its Windows sub-path and returns the full name. */
	public static String write(File keyFolder, String windowsPath, byte[] content) throws IOException {
		String name = drive(keyFolder) + windowsPath;
		try (FileOutputStream out = new FileOutputStream(name)) {
			out.write(content);
		}
		return name;
	}

	/**
	 * A vehicle unit download holding only its overview block (TREP 01 of Annex 1B): zero
	 * certificates and signature, no card inserted, no company locks or controls.
	 *
	 * @param time current date and time of the vehicle unit, seconds since 1970 (UTC)
	 */
	public static byte[] overviewDownload(String vin, int nation, String vrn, long time) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0x76);
		b.write(0x01);
		b.writeBytes(new byte[194 + 194]);
		b.writeBytes(text(vin, 17));
		b.write(nation);
		b.write(1);
		b.writeBytes(text(vrn, 13));
		for (long value : new long[] { time, time - 30L * 86400, time }) {
			b.writeBytes(timeReal(value));
		}
		b.write(0);
		b.writeBytes(timeReal(0));
		b.write(0);
		b.write(0);
		b.writeBytes(text("", 14));
		b.write('0');
		b.write('0');
		b.write(1);
		b.writeBytes(text("", 35));
		b.write(0);
		b.write(0);
		b.writeBytes(new byte[128]);
		return b.toByteArray();
	}

	private static byte[] timeReal(long value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	private static byte[] text(String s, int length) {
		byte[] r = new byte[length];
		Arrays.fill(r, (byte) ' ');
		byte[] x = s.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(x, 0, r, 0, Math.min(length, x.length));
		return r;
	}
}
