package com.a.a.a.g.barcode;

import com.view.layout.BarElement;

/**
 * Code 2 of 5 (industrial): each digit is five bars, two of them wide, each followed by a narrow
 * space; start wide bar, narrow bar... (2,1,2,1,1,1), stop (2,1,1,1,2). The optional check digit
 * is the modulo 10 check with weights 3 and 1 from the right, as in {@link CheckDigitWriter}.
 */
public class DigitWriter extends CheckDigitWriter {
	private static final int[] START = { 2, 1, 2, 1, 1, 1 };
	private static final int[] STOP = { 2, 1, 1, 1, 2 };

	public DigitWriter() {
		mode = 2;
	}

	public BarElement[] buildBars(int[] data) {
		BarElement[] bars = new BarElement[START.length + STOP.length + data.length * 10];
		for (int i = 0; i < bars.length; i++)
			bars[i] = new BarElement();
		int pos = 0;
		for (int i = 0; i < START.length; i++)
			pos = put(bars, pos, i % 2 == 0 ? BarElement.BAR : BarElement.SPACE, START[i]);
		for (int i = 0; i < data.length; i++) {
			int[] pattern = CheckDigitWriter.DIGIT_PATTERNS[data[i] - '0'];
			for (int k = 0; k < 5; k++) {
				pos = put(bars, pos, BarElement.BAR, pattern[k]);
				pos = put(bars, pos, BarElement.SPACE, 1);
			}
		}
		for (int i = 0; i < STOP.length; i++)
			pos = put(bars, pos, i % 2 == 0 ? BarElement.BAR : BarElement.SPACE, STOP[i]);
		return bars;
	}
}
