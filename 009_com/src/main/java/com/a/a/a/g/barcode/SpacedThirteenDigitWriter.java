package com.a.a.a.g.barcode;

/** Leitcode: 13 digits and the Identcode check digit (weights 4 and 9) as Interleaved 2 of 5. */
public class SpacedThirteenDigitWriter extends ElevenDigitWriter {
	public SpacedThirteenDigitWriter() {
		mode = 21;
		length = 13;
	}
}
