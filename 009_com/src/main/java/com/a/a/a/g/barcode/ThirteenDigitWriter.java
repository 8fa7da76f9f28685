package com.a.a.a.g.barcode;

import com.syderix.image.markup.MarkupEncoder;

/**
 * ITF-14: 13 digits and the GTIN check digit (modulo 10, weights 3 and 1 from the right) as
 * Interleaved 2 of 5; the check digit is always added, the bearer bars come from the margins.
 */
public class ThirteenDigitWriter extends CheckDigitWriter {
	public ThirteenDigitWriter() {
		mode = 18;
		boolMode = FORCE;
	}

	public int[] buildPattern(int[] data) {
		int[] digits = MarkupEncoder.removeControlCodes(data);
		if (digits.length != 13)
			return null;
		return digits;
	}
}
