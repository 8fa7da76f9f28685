package de.garnetec.keytool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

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
	 * Waits for a dialog of the program showing a button with that text and presses it, as a user
	 * does; the print preview closes with "Close".
	 *
	 * @return the dialog, or null when none showed within 20 seconds
	 */
	public static JDialog pressInDialog(String buttonText) throws Exception {
		for (int i = 0; i < 200; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				AbstractButton button = w instanceof JDialog && w.isShowing() ? findButton(w, buttonText) : null;
				if (button != null) {
					SwingUtilities.invokeAndWait(button::doClick);
					return (JDialog) w;
				}
			}
		}
		return null;
	}

	private static AbstractButton findButton(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			AbstractButton found = child instanceof Container ? findButton((Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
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

	/**
	 * A vehicle unit download of one day, as a quick check reads it: the overview block, the
	 * activities of the download day (no card insertion, one activity change, no places or
	 * specific conditions), no events or faults, no detailed speed, and the technical data with one
	 * calibration; zero signatures.
	 */
	public static byte[] quickCheckDownload(String vin, int nation, String vrn, long time) {
		long day = time - time % 86400;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(overviewDownload(vin, nation, vrn, time));
		b.writeBytes(new byte[] { 0x76, 0x02 });
		b.writeBytes(timeReal(day));
		b.writeBytes(new byte[] { 0, 0x30, 0x39, 0, 0, 0, 1, 0, 0, 0, 0, 0 });
		b.writeBytes(new byte[128]);
		b.writeBytes(new byte[] { 0x76, 0x03, 0, 0 });
		b.writeBytes(new byte[4 + 4 + 1 + 1 + 1]);
		b.writeBytes(new byte[128]);
		b.writeBytes(new byte[] { 0x76, 0x04, 0, 0 });
		b.writeBytes(new byte[128]);
		b.writeBytes(new byte[] { 0x76, 0x05, 1 });
		b.writeBytes(text("VU Maker", 35));
		b.write(1);
		b.writeBytes(text("Street 1", 35));
		b.writeBytes(text("PN1", 16));
		b.writeBytes(timeReal(1234));
		b.writeBytes(new byte[] { 0x03, 0x24, 1, (byte) 0xa1 });
		b.writeBytes(text("0100", 4));
		b.writeBytes(timeReal(day - 400 * 86400L));
		b.writeBytes(timeReal(day - 500 * 86400L));
		b.writeBytes(text("e1-84", 8));
		// the paired motion sensor
		b.writeBytes(timeReal(5678));
		b.writeBytes(new byte[] { 0x03, 0x24, 7, (byte) 0xa1 });
		b.writeBytes(text("e1-85", 8));
		b.writeBytes(timeReal(day - 300 * 86400L));
		// one calibration: periodic inspection by a workshop
		b.writeBytes(new byte[] { 1, 3 });
		b.writeBytes(codePageText("Tacho Service"));
		b.writeBytes(codePageText("Hauptstr. 1"));
		b.writeBytes(new byte[] { 3, 0x0d });
		b.writeBytes(text("D000001234567800", 16));
		b.writeBytes(timeReal(day + 700 * 86400L));
		b.writeBytes(text(vin, 17));
		b.write(nation);
		b.write(1);
		b.writeBytes(text(vrn, 13));
		b.writeBytes(new byte[] { 0x1f, 0x40, 0x1f, 0x4a, 0x0c, (byte) 0xb2 });
		b.writeBytes(text("315/80 R22.5", 15));
		b.write(90);
		b.writeBytes(new byte[] { 0, 0x30, 0x39, 0, 0x30, 0x39 });
		for (long value : new long[] { day - 100 * 86400L, day - 100 * 86400L, day + 630 * 86400L }) {
			b.writeBytes(timeReal(value));
		}
		b.writeBytes(new byte[128]);
		return b.toByteArray();
	}

	/**
	 * A workshop card download (Annex 1B card file: blocks of file id, hash flag 0, length and
	 * content) holding only EF_Application_Identification, EF_Identification and EF_Calibration
	 * with one calibration record; no certificates.
	 *
	 * @param holder card holder's surname; the first name is "Max"
	 * @param time calibration time (old and new time value), seconds since 1970 (UTC); the next
	 *        calibration is due two years later
	 */
	public static byte[] workshopCardDownload(String holder, String workshop, String vin, String vrn, long time) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// card type 2 (workshop), structure version, 3 events and 6 faults per type, no activity,
		// vehicle or place records, 1 calibration record
		cardFile(b, 0x0501, new byte[] { 2, 1, 0, 3, 6, 0, 0, 0, 0, 0, 1 });
		ByteArrayOutputStream id = new ByteArrayOutputStream();
		id.write(0x0d);
		id.writeBytes(text("D000001234567800", 16));
		id.writeBytes(codePageText("KBA"));
		for (long value : new long[] { time - 86400, time - 86400, time + 3 * 365L * 86400 }) {
			id.writeBytes(timeReal(value));
		}
		for (String name : new String[] { workshop, "Hauptstr. 1, Berlin", holder, "Max" }) {
			id.writeBytes(codePageText(name));
		}
		id.writeBytes(text("de", 2));
		cardFile(b, 0x0520, id.toByteArray());
		ByteArrayOutputStream cal = new ByteArrayOutputStream();
		cal.writeBytes(new byte[] { 0, 1, 0 }); // one calibration so far, the newest in record 0
		cal.write(3); // purpose: periodic inspection
		cal.writeBytes(text(vin, 17));
		cal.write(0x0d);
		cal.write(codePageText(vrn), 0, 14);
		cal.writeBytes(new byte[] { 0x1f, 0x40, 0x1f, 0x4a, 0x65, (byte) 0x90 }); // w 8000, k 8010, l 3250 mm
		cal.writeBytes(text("315/80 R22.5", 15));
		cal.write(90);
		cal.writeBytes(new byte[] { 0x01, (byte) 0xe2, 0x40, 0x01, (byte) 0xe2, 0x40 }); // odometer 123456 km
		for (long value : new long[] { time, time, time + 2 * 365L * 86400 }) {
			cal.writeBytes(timeReal(value));
		}
		cal.writeBytes(text("1381.1234567890", 16));
		cal.writeBytes(timeReal(4711));
		cal.writeBytes(new byte[] { 0x03, 0x24, 6, (byte) 0xa1 }); // March 2024, VU, manufacturer
		cal.writeBytes(timeReal(815));
		cal.writeBytes(new byte[] { 0x02, 0x24, 7, (byte) 0xa1 }); // motion sensor
		cardFile(b, 0x050a, cal.toByteArray());
		return b.toByteArray();
	}

	private static void cardFile(ByteArrayOutputStream b, int fid, byte[] content) {
		b.writeBytes(new byte[] { (byte) (fid >>> 8), (byte) fid, 0, (byte) (content.length >>> 8), (byte) content.length });
		b.writeBytes(content);
	}

	/** A name of the card: code page byte (1, ISO 8859-1) and 35 characters. */
	private static byte[] codePageText(String s) {
		byte[] r = new byte[36];
		r[0] = 1;
		System.arraycopy(text(s, 35), 0, r, 1, 35);
		return r;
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
