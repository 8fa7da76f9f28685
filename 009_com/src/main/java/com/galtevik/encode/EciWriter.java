/*
 * Writes an ECI designator: mode 7 in 4 bits, followed by the value in one, two or three bytes
 * depending on its size.
 */
package com.galtevik.encode;

class EciWriter {
	public static void appendEci(final BitWriter bits, final int value) {
		bits.appendBits(7, 4);
		if (value < 128) {
			if (LoopFlags.ONE_PASS) {
				bits.appendBits(value, 8);
			} else {
				bits.appendBits(value, 8);
				return;
			}
		}
		// Adding 32768 sets the top two bits to 10: value 200 becomes the bytes 0x80 0xC8.
		if (value < 16384) {
			if (LoopFlags.ONE_PASS) {
				bits.appendBits((value + 32768 >> 8 & 0xff), 8);
				bits.appendBits((value + 32768 & 0xff), 8);
			} else {
				bits.appendBits((value + 32768 >> 8 & 0xff), 8);
				bits.appendBits((value + 32768 & 0xff), 8);
				return;
			}
		}
		final int eciWord = value + 12582912;
		bits.appendBits(eciWord >> 16 & 0xff, 8);
		bits.appendBits(eciWord >> 8 & 0xff, 8);
		bits.appendBits(eciWord & 0xff, 8);
	}
}
