/*
 * Draws a nine-character input as an EAN-13 symbol behind the fixed start 977. buildPattern builds
 * the twelve characters, and the inherited toModules and buildBars add the check character and the
 * bars. When hasAddOn is set, buildSymbols adds a top text block: the stored prefix, the seven
 * characters after 977, and a modulo-11 check character from issnCheckChar. The static initializer
 * sets that prefix once, at class load.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.BarcodeResult;
import com.syderix.render.core.symbology.util.CodeArrays;

public class IssnWriter extends Ean13Writer {
	private static int digitCount = 9;
	private static final String issnPrefix;
	public boolean hasAddOn;

	public IssnWriter() {
		this.mode = 15;
		this.hasAddOn = true;
	}
	// @override
	public int[] buildPattern(int[] content) {
		int[] filtered = MarkupEncoder.removeControlCodes(content);
		int[] result = null;
		// Exactly nine characters are accepted; any other count returns null.
		if (filtered.length == digitCount) {
			// Result layout: '9', '7', '7' at indices 0-2, then the nine input characters at 3-11.
			result = new int[digitCount + 3];
			result[0] = '9';
			result[1] = '7';
			result[2] = '7';
			System.arraycopy(filtered, 0, result, 3, digitCount);
		}
		return result;
	}

	public BarcodeResult[] buildSymbols(int[] data,
			boolean withText) {
		String barText = CodeArrays.toText(toModules(data));
		BarcodeResult[] textBlocks;
		if (this.hasAddOn) {
			textBlocks = new BarcodeResult[4];
			if (UpcEanWriter.loopGuard) {
				textBlocks = new BarcodeResult[3];
			}
		} else {
			textBlocks = new BarcodeResult[3];
		}
		textBlocks[0] = new BarcodeResult();
		// Same element layout as the parent: left group over 3-27, right group over 32-56, and the
		// leading character over 0-3.
		textBlocks[0].text = barText.substring(1, 7);
		textBlocks[0].start = guardNormal.length;
		textBlocks[0].end = textBlocks[0].start
				+ 6 * moduleCount;
		textBlocks[0].horizontalAlign = 0;
		textBlocks[0].verticalAlign = this.textAlign;
		textBlocks[1] = new BarcodeResult();
		textBlocks[1].text = barText.substring(7, 13);
		textBlocks[1].start = guardNormal.length + 6 * moduleCount
				+ guardCenter.length;
		textBlocks[1].end = textBlocks[1].start + 6
				* moduleCount;
		textBlocks[1].horizontalAlign = 0;
		textBlocks[1].verticalAlign = this.textAlign;
		textBlocks[2] = new BarcodeResult();
		textBlocks[2].text = barText.substring(0, 1);
		textBlocks[2].start = 0;
		textBlocks[2].end = guardNormal.length;
		textBlocks[2].position = BarcodeResult.LEFT;
		textBlocks[2].horizontalAlign = 2;
		textBlocks[2].verticalAlign = this.textAlign;
		if (this.hasAddOn) {
			textBlocks[3] = new BarcodeResult();
			// Characters 3-9 of barText are the seven input characters after 977. The last
			// character is computed from data by issnCheckChar, not taken from barText.
			textBlocks[3].text = new StringBuffer().append(issnPrefix)
					.append(barText.substring(3, 7)).append("").append(barText.substring(7, 10))
					.append(issnCheckChar(data)).toString();
			textBlocks[3].position = BarcodeResult.TOP;
			textBlocks[3].horizontalAlign = 0;
			textBlocks[3].verticalAlign = 0;
			textBlocks[3].line = 1;
		}
		return textBlocks;
	}

	/**
	 * Weights 8 down to 2 apply to data[3] through data[9], so data needs at least ten entries.
	 * The check is (11 - sum % 11) % 11, shown as 'X' (code 88) when it is 10. For example,
	 * 0,3,1,7,8,4,7 sums to 0+21+6+35+32+12+14 = 120; 120 % 11 = 10, so the check is '1'. A sum
	 * divisible by 11 gives 0.
	 */
	private char issnCheckChar(int[] data) {
		boolean doubleLock = UpcEanWriter.loopGuard;
		int tmp;
		int i;
		int sum = 0;
		for (i = 3, tmp = 8; i < 10; i++, tmp--) {
			sum += tmp * (data[i] - 48);
			if (doubleLock) {
				break;
			}
		}
		return (char) (((11 - sum % 11) % 11 == 10) ? 88
				: ((11 - sum % 11) % 11) + '0');
	}

	// XOR-decodes the stored prefix text
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		while (length > index) {
			int keyIndex = index % 5;
			char tmp = chars[index];
			int key;
			switch (keyIndex) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 6;
			}
			chars[index] = (char) (tmp ^ key);
			index++;
		}
		issnPrefix = new String(chars).intern();
	}
}
