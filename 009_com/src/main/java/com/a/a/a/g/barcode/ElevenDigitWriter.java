package com.a.a.a.g.barcode;

import com.syderix.image.markup.MarkupEncoder;

/**
 * Identcode: 11 digits and a check digit as Interleaved 2 of 5. The check digit is modulo 10
 * with the weights 4 and 9 alternating from the leftmost digit; it is always added.
 */
public class ElevenDigitWriter extends CheckDigitWriter {
	protected int length = 11;

	public ElevenDigitWriter() {
		mode = 20;
		boolMode = FORCE;
	}

	public int[] buildPattern(int[] data) {
		int[] digits = MarkupEncoder.removeControlCodes(data);
		if (digits.length != length)
			return null;
		return digits;
	}

	protected int checkDigit(int[] data) {
		int sum = 0;
		for (int i = 0; i < data.length; i++)
			sum += ((i % 2 == 0) ? 4 : 9) * (data[i] - '0');
		return (10 - sum % 10) % 10;
	}
}
