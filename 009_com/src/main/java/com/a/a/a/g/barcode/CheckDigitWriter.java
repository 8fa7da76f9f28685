package com.a.a.a.g.barcode;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

/**
 * Interleaved 2 of 5: digit pairs, the first digit in the bars and the second in the spaces, five
 * elements each (two wide); start narrow bar/space/bar/space, stop wide bar, narrow space, narrow
 * bar. An odd number of digits gets a leading zero. The optional check digit is the modulo 10
 * check with weights 3 and 1 from the right.
 */
public class CheckDigitWriter extends Barcode {
	protected static final int N = 1;
	protected static final int W = 2;

	/** Narrow/wide of the five elements of each digit. */
	protected static final int[][] DIGIT_PATTERNS = {
			{ N, N, W, W, N }, { W, N, N, N, W }, { N, W, N, N, W }, { W, W, N, N, N },
			{ N, N, W, N, W }, { W, N, W, N, N }, { N, W, W, N, N }, { N, N, N, W, W },
			{ W, N, N, W, N }, { N, W, N, W, N } };

	private static final int[] START = { N, N, N, N };
	private static final int[] STOP = { W, N, N };

	public CheckDigitWriter() {
		mode = 19;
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

	/** Appends the check digit. */
	public int[] toModules(int[] data) {
		return CodeArrays.appendValue(data, '0' + checkDigit(data));
	}

	/** Modulo 10 with weights 3, 1, 3, ... from the rightmost digit. */
	protected int checkDigit(int[] data) {
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			int weight = (i % 2 == 0) ? 3 : 1;
			sum += weight * (data[data.length - 1 - i] - '0');
		}
		return (10 - sum % 10) % 10;
	}

	public BarElement[] buildBars(int[] data) {
		int[] digits = data;
		if (digits.length % 2 == 1) {
			digits = new int[data.length + 1];
			digits[0] = '0';
			System.arraycopy(data, 0, digits, 1, data.length);
		}
		BarElement[] bars = new BarElement[START.length + STOP.length + digits.length * 5];
		for (int i = 0; i < bars.length; i++)
			bars[i] = new BarElement();
		int pos = 0;
		for (int i = 0; i < START.length; i++)
			pos = put(bars, pos, i % 2 == 0 ? BarElement.BAR : BarElement.SPACE, START[i]);
		for (int i = 0; i < digits.length; i += 2) {
			int[] barDigit = DIGIT_PATTERNS[digits[i] - '0'];
			int[] spaceDigit = DIGIT_PATTERNS[digits[i + 1] - '0'];
			for (int k = 0; k < 5; k++) {
				pos = put(bars, pos, BarElement.BAR, barDigit[k]);
				pos = put(bars, pos, BarElement.SPACE, spaceDigit[k]);
			}
		}
		for (int i = 0; i < STOP.length; i++)
			pos = put(bars, pos, i % 2 == 0 ? BarElement.BAR : BarElement.SPACE, STOP[i]);
		return bars;
	}

	protected int put(BarElement[] bars, int pos, int type, int width) {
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
