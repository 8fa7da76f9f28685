package com.syderix.lib.core.symbols.code93;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

/**
 * Code 93: 47 characters of nine modules (three bars and three spaces, 1 to 4 modules wide),
 * start and stop character, two check characters C (weights 1..20) and K (weights 1..15), both
 * modulo 47, and a final termination bar.
 */
public class Code93ShortWriter extends Barcode {
	private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

	/** Bar/space widths, indexed by character value (43..46 are the shift characters). */
	private static final String[] PATTERNS = { "131112", "111213", "111312", "111411", "121113",
			"121212", "121311", "111114", "131211", "141111", "211113", "211212", "211311",
			"221112", "221211", "231111", "112113", "112212", "112311", "122112", "132111",
			"111123", "111222", "111321", "121122", "131121", "212112", "212211", "211122",
			"211221", "221121", "222111", "112122", "112221", "122121", "123111", "121131",
			"311112", "311211", "321111", "112131", "113121", "211131", "121221", "312111",
			"311121", "122211" };

	private static final String START_STOP = "111141";

	public Code93ShortWriter() {
		mode = 5;
		boolMode = FORCE;
		startMode = ON;
		endMode = ON;
		invertMode = ON;
		startPad = 2;
		endPad = 0;
	}

	protected boolean isValidChar(int c) {
		return c < 128 && ALPHABET.indexOf((char) c) >= 0;
	}

	public int[] buildPattern(int[] input) {
		int[] data = MarkupEncoder.removeControlCodes(input);
		return data.length == 0 ? null : data;
	}

	public int[] toBits(MarkupEncoder encoder) {
		return encoder.getSection(true);
	}

	private static int valueOf(int c) {
		return ALPHABET.indexOf((char) c);
	}

	private static int check(int[] values, int count, int maxWeight) {
		int sum = 0;
		int weight = 1;
		for (int i = count - 1; i >= 0; i--) {
			sum += weight * values[i];
			weight++;
			if (weight > maxWeight)
				weight = 1;
		}
		return sum % 47;
	}

	/**
	 * The character values with C and K appended; C and K are values (0..46), not characters,
	 * since they may be shift characters.
	 */
	public int[] toModules(int[] data) {
		int[] values = new int[data.length + 2];
		for (int i = 0; i < data.length; i++)
			values[i] = (data[i] >= 1000) ? data[i] - 1000 : valueOf(data[i]);
		values[data.length] = check(values, data.length, 20);
		values[data.length + 1] = check(values, data.length + 1, 15);
		int[] out = new int[values.length];
		for (int i = 0; i < out.length; i++)
			out[i] = 1000 + values[i];
		return out;
	}

	public BarElement[] buildBars(int[] data) {
		BarElement[] bars = new BarElement[(data.length + 2) * 6 + 1];
		for (int i = 0; i < bars.length; i++)
			bars[i] = new BarElement();
		int pos = put(bars, 0, START_STOP);
		for (int c : data) {
			int v = (c >= 1000) ? c - 1000 : valueOf(c);
			pos = put(bars, pos, PATTERNS[v]);
		}
		pos = put(bars, pos, START_STOP);
		bars[pos].setType(BarElement.BAR);
		bars[pos].setWidth(1);
		return bars;
	}

	private int put(BarElement[] bars, int pos, String widths) {
		for (int i = 0; i < widths.length(); i++) {
			bars[pos].setType(i % 2 == 0 ? BarElement.BAR : BarElement.SPACE);
			bars[pos].setWidth(widths.charAt(i) - '0');
			bars[pos].setGapAfter(false);
			pos++;
		}
		return pos;
	}

	public BarcodeResult[] buildSymbols(int[] data, boolean withCheck) {
		BarcodeResult[] results = new BarcodeResult[1];
		results[0] = new BarcodeResult();
		results[0].text = CodeArrays.toText(data);
		results[0].textAlign = textAlign;
		return results;
	}
}
