package com.daltevex.filing.fileio;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.Charset;

/**
 * Guesses the charset of a buffered stream from its first bytes.
 */
public class CharsetDetectingReader {

	/**
	 * The byte buffer to test
	 */
	private byte[] bytes;

	private Charset fallbackCharset;
	private Charset detectedCharset;

	private boolean useFallback = true;

	private static final byte[] EMPTY = new byte[] {};

	private BufferedInputStream stream;

	public CharsetDetectingReader(Charset fallbackCharset) {
		this.fallbackCharset = fallbackCharset;
		this.detectedCharset = null;
	}

	public CharsetDetectingReader() {
		this(platformCharset());
	}

	public CharsetDetectingReader(BufferedInputStream bIS) {
		this(bIS, platformCharset());
	}

	/**
	 * Constructor
	 *
	 * @param bIS      Buffered Input Stream: The stream to process is provided here.
	 * @param charset: Charset to use in case of fallback
	 */
	public CharsetDetectingReader(BufferedInputStream bIS, Charset charset) {
		this(charset);
		this.stream = bIS;
		// The read limit of 4096 matches the sample size, so reset returns the stream to the start
		// and readers see the whole content.
		stream.mark(4096);
		try {
			final int NUM_BYTES = 4096;
			byte[] bytess = new byte[NUM_BYTES];
			// A single read may return fewer than 4096 bytes even before the end of the stream, so
			// the sample can be shorter than the data.
			int bnum = stream.read(bytess);
			if (bnum == -1)
				// Default value for empty
				this.bytes = EMPTY;
			else if (bnum < NUM_BYTES) {
				// The array is trimmed so the BOM and UTF-8 checks never look at unread zero
				// bytes.
				this.bytes = new byte[bnum];
				System.arraycopy(bytess, 0, this.bytes, 0, bnum);
			} else
				this.bytes = bytess;
		} catch (IOException e) {
			// ignored
		} finally {
			try {
				// Reset runs even after a failed read, so the stream is back at its start for
				// getReader.
				stream.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return detected charset
	 */
	public Charset getCharset() {
		// Detection runs once and the result is cached.
		if (detectedCharset == null) {
			detectedCharset = detectCharset();
		}
		return detectedCharset;
	}

	/**
	 * Detects Charset
	 *
	 * @returns Charset
	 */
	private Charset detectCharset() {

		// First look for UTF-8 BOM
		if (hasUtf8Bom()) {
			return Charset.forName("UTF-8");
		}

		// Next look for UTF-16 BOM
		if (hasUtf16LeBom()) {
			return Charset.forName("UTF-16LE");
		} else if (hasUtf16BeBom()) {
			return Charset.forName("UTF-16BE");
		}

		/*
		 * Now look for genuine UTF-8 encoding: every non-ASCII byte must start a
		 * multi-byte sequence whose lead byte matches the number of continuation
		 * bytes (10xxxxxx) that follow it.
		 */

		int seenNonAscii = 0;
		boolean validUtf8 = true;
		int length = bytes.length;
		// Only positions up to length - 7 are scanned so that b5 stays in bounds; the last six
		// bytes are never checked, and samples of six bytes or fewer count as ASCII only.
		for (int i = 0; i < length - 6; i++) {
			byte b0 = bytes[i];
			byte b1 = bytes[i + 1];
			byte b2 = bytes[i + 2];
			byte b3 = bytes[i + 3];
			byte b4 = bytes[i + 4];
			byte b5 = bytes[i + 5];

			// Any non-ASCII byte
			if (b0 < 0) {
				// Even one non-ASCII byte means the fallback charset can never be replaced by
				// US-ASCII.
				seenNonAscii = 1;

				// Valid 2 byte sequence
				if (isTwoByteLead(b0)) {

					if (isContinuationByte(b1)) {
						// skip the continuation byte
						i++;
					} else {
						validUtf8 = false;
					}

				} else {
					// Valid three byte sequence
					if (isThreeByteLead(b0)) {
						if (isContinuationByte(b1) && isContinuationByte(b2)) {
							i += 2;
						} else {
							validUtf8 = false;
						}

					} else {
						// Valid four byte sequence
						if (isFourByteLead(b0)) {
							if (isContinuationByte(b1) && isContinuationByte(b2) && isContinuationByte(b3)) {
								i += 3;
							} else {
								validUtf8 = false;
							}

						} else {
							// Valid five byte sequence
							if (isFiveByteLead(b0)) {
								if (isContinuationByte(b1) && isContinuationByte(b2) && isContinuationByte(b3)
										&& isContinuationByte(b4)) {
									i += 4;
								} else {
									validUtf8 = false;
								}

							} else {
								// Valid six byte sequence
								if (isSixByteLead(b0)) {
									if (isContinuationByte(b1) && isContinuationByte(b2) && isContinuationByte(b3)
											&& isContinuationByte(b4) && isContinuationByte(b5)) {
										i += 5;
									} else {
										validUtf8 = false;
									}

								} else {
									// Invalid UTF-8 sequence start
									validUtf8 = false;
								}
							}
						}

					}
				}
			}
			if (!validUtf8)
				break;
		}

		if (seenNonAscii == 1) {
			if (validUtf8) {
				return Charset.forName("UTF-8");
			}
			// Non-ASCII bytes that are not valid UTF-8 fall back to the configured charset.
			return fallbackCharset;
		}

		// Only ASCII seen: use the fallback charset if enabled
		if (useFallback)
			return fallbackCharset;
		else
			return Charset.forName("US-ASCII");
	}

	/**
	 * The highest control bit is 10xx, therefore this byte denotes a continuation
	 * byte.
	 *
	 * @param b the byte to test
	 * @return true if the byte is a continuation byte.
	 */
	private static boolean isContinuationByte(byte b) {
		// As signed bytes, 0x80..0xBF become -128..-65.
		return -128 <= b && b <= -65;
	}

	private static boolean isTwoByteLead(byte b0) {
		// The range covers lead bytes 0xC0..0xDF; 0xC0 and 0xC1 are included.
		return -64 <= b0 && b0 <= -33;
	}

	private static boolean isThreeByteLead(byte b0) {
		return -32 <= b0 && b0 <= -17;
	}

	private static boolean isFourByteLead(byte b0) {
		return -16 <= b0 && b0 <= -9;
	}

	private static boolean isFiveByteLead(byte b0) {
		return -8 <= b0 && b0 <= -5;
	}

	private static boolean isSixByteLead(byte b0) {
		return -4 <= b0 && b0 <= -3;
	}

	/**
	 * @return platform-dependent charset
	 */
	public static Charset platformCharset() {
		return Charset.defaultCharset();
	}

	/**
	 *
	 * The UTF-8 byte order mark is the three byte sequence 0xEF 0xBB 0xBF
	 *
	 * @return whether the byte array begins with a UTF-8 Byte Order Mark (BOM)
	 */
	public boolean hasUtf8Bom() {
		if (bytes.length >= 3) {
			return (bytes[0] == (byte) 0xEF) && (bytes[1] == (byte) 0xBB) && (bytes[2] == (byte) 0xBF);
		} else {
			return false;
		}
	}

	/**
	 * The UTF-16LE byte order mark is the two byte sequence: 0xFF, 0xFE
	 *
	 * @return whether the byte array begins with a UTF-16LE Byte Order Mark (BOM)
	 */
	public boolean hasUtf16LeBom() {
		if (bytes.length >= 2) {
			return (bytes[0] == (byte) 0xFF) && (bytes[1] == (byte) 0xFE);
		} else {
			return false;
		}
	}

	/**
	 * The UTF-16BE byte order mark is the two byte sequence: 0xFE, 0xFF
	 *
	 * @return whether the byte array begins with a UTF-16BE Byte Order Mark (BOM)
	 */
	public boolean hasUtf16BeBom() {
		if (bytes.length >= 2) {
			return (bytes[0] == (byte) 0xFE) && (bytes[1] == (byte) 0xFF);
		} else {
			return false;
		}
	}

	/**
	 * @return LineNumberReader: This will initialize the input reader with correct
	 *         encoding type.
	 */
	public BufferedReader getReader() {
		// The stream was reset in the constructor, so the reader starts at the first byte,
		// including any BOM.
		LineNumberReader streamedReader = new LineNumberReader(new InputStreamReader(this.stream, this.getCharset()));

		// After decoding, a BOM turns into the single character U+FEFF, so one read() drops it.
		if (hasUtf8Bom() || hasUtf16LeBom() || hasUtf16BeBom()) {
			try {
				// Skip the byte order mark
				streamedReader.read();
			} catch (IOException e) {
				// Ignore this
			}
		}
		return streamedReader;
	}
}
