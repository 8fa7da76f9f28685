package com.a.a.a.g.barcode;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

/**
 * Code 2 of 5 (industrial): each digit is five bars, two of them wide, each followed by a narrow
 * space; start wide bar, narrow bar... (2,1,2,1,1,1), stop (2,1,1,1,2). The optional check digit
 * is the modulo 10 check with weights 3 and 1 from the right.
 */
public class DigitWriter extends Barcode {
	private static final int[] START = { 2, 1, 2, 1, 1, 1 };
	private static final int[] STOP = { 2, 1, 1, 1, 2 };

	public DigitWriter() {
		mode = 2;
		boolMode = ON;
		startMode = ON;
		endMode = ON;
		invertMode = ON;
		startPad = 2;
		endPad = 0;
	}

	protected boolean isValidChar(int c) {
		return c >= '0' && c <= '9';
	}

	public int[] buildPattern(int[] data) {
		int[] digits = MarkupEncoder.removeControlCodes(data);
		return digits.length == 0 ? null : digits;
	}

	public int[] toBits(MarkupEncoder encoder) {
		return encoder.getSection(true);
	}

	public int[] toModules(int[] data) {
		int sum = 0;
		for (int i = 0; i < data.length; i++)
			sum += ((i % 2 == 0) ? 3 : 1) * (data[data.length - 1 - i] - '0');
		return CodeArrays.appendValue(data, '0' + (10 - sum % 10) % 10);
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

	private int put(BarElement[] bars, int pos, int type, int width) {
		bars[pos].setType(type);
		bars[pos].setWidth(width);
		bars[pos].setGapAfter(false);
		return pos + 1;
	}

	public BarcodeResult[] buildSymbols(int[] data, boolean withCheck) {
		BarcodeResult[] results = new BarcodeResult[1];
		results[0] = new BarcodeResult();
		if (withCheck && closed)
			data = toModules(data);
		results[0].text = CodeArrays.toText(data);
		results[0].textAlign = textAlign;
		return results;
	}
}
