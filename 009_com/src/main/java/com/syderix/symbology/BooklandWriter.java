/*
 * Limits the EAN-13 writer to twelve-character input starting with 978 or 979. When hasAddOn is
 * set, it also adds a fourth text block above the bars. buildPattern checks the input after
 * MarkupEncoder.removeControlCodes. buildSymbols runs the inherited toModules to append the check
 * character, then places the three printed groups at element indices of the array that buildBars
 * writes, plus a top line made of the stored prefix and the full number. The static initializer
 * sets the prefix once, before any instance is used.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.BarcodeResult;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;

public class BooklandWriter extends Ean13Writer {
	private static int digitCount = 12;
	/**
	 * Set by the constructor; it decides whether buildSymbols allocates and fills the fourth,
	 * top-positioned text block.
	 */
	public boolean hasAddOn;
	private static final String bookPrefix;

	public BooklandWriter() {
		this.mode = 13;
		this.hasAddOn = true;
	}

	// @override
	public int[] buildPattern(int[] content) {
		int[] outputStream = MarkupEncoder.removeControlCodes(content);

		// Only exactly twelve characters pass; the thirteenth, the check character, is computed
		// later by toModules.
		if (outputStream.length != digitCount) {
			return null;
		}
		// Positions 0-2 must read 978 or 979; any other start rejects the input with null rather
		// than falling back to a plain EAN-13.
		boolean isValidCode = (outputStream[0] == '9')
				&& (outputStream[1] == '7')
				&& ((outputStream[2] == '8') || (outputStream[2] == '9'));

		// Unlike the parent, this returns the filtered array itself, not a fresh copy.
		return isValidCode ? outputStream : null;
	}

	public BarcodeResult[] buildSymbols(int[] data, boolean withText) {
		boolean doubleLock = UpcEanWriter.loopGuard;
		String barText = CodeArrays.toText(toModules(data));
		BarcodeResult[] textBlocks;
		if (this.hasAddOn) {
			textBlocks = new BarcodeResult[4];
			if (doubleLock) {
				textBlocks = new BarcodeResult[3];
			}
		} else {
			textBlocks = new BarcodeResult[3];
		}
		textBlocks[0] = new BarcodeResult();
		// barText holds thirteen characters. Characters 1-6 go under the left half, from element 3
		// (after the three-entry start guard) to 3 + 6 * 4 = 27.
		textBlocks[0].text = barText.substring(1, 7);
		textBlocks[0].start = guardNormal.length;
		textBlocks[0].end = textBlocks[0].start + 6
				* moduleCount;
		textBlocks[0].horizontalAlign = 0;
		textBlocks[0].verticalAlign = this.textAlign;
		textBlocks[1] = new BarcodeResult();
		textBlocks[1].text = barText.substring(7, 13);
		// The right group starts after the left digits and the five-entry center guard, at 3 + 24
		// + 5 = 32, and ends at 56. It includes the check character at index 12.
		textBlocks[1].start = (guardNormal.length + 6 * moduleCount + guardCenter.length);
		textBlocks[1].end = textBlocks[1].start + 6 * moduleCount;
		textBlocks[1].horizontalAlign = 0;
		textBlocks[1].verticalAlign = this.textAlign;
		textBlocks[2] = new BarcodeResult();
		// The leading character has no bars of its own; it is printed to the left, over elements
		// 0-3.
		textBlocks[2].text = barText.substring(0, 1);
		textBlocks[2].start = 0;
		textBlocks[2].end = guardNormal.length;
		textBlocks[2].position = BarcodeResult.LEFT;
		textBlocks[2].horizontalAlign = 2;
		textBlocks[2].verticalAlign = this.textAlign;
		if (this.hasAddOn) {
			textBlocks[3] = new BarcodeResult();
			// The substrings join back into all thirteen characters, so the top line reads the
			// prefix followed by the whole number, check character included.
			textBlocks[3].text = new StringBuffer()
					.append(bookPrefix)
					.append(barText.substring(0, 3)).append("")
					.append(barText.substring(3, 4)).append("")
					.append(barText.substring(4, 10)).append("")
					.append(barText.substring(10, 12)).append("")
					.append(barText.substring(12, 13)).toString();
			textBlocks[3].position = BarcodeResult.TOP;
			textBlocks[3].horizontalAlign = 0;
			textBlocks[3].verticalAlign = 0;
			textBlocks[3].line = 1;
		}
		if (Barcode.created != 0) {
			UpcEanWriter.loopGuard= !doubleLock;
		}

		return textBlocks;
	}

	// XOR-decodes the stored prefix text
	static {
		char[] charArray = "".toCharArray();
		int hash1 = charArray.length;
		for (int hash2 = 0; hash1 > hash2; hash2++) {
			int index = hash2 % 5;
			int key;
			switch (index) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 12;
			}
			charArray[hash2] = (char) (charArray[hash2] ^ key);
		}
		bookPrefix = new String(charArray).intern();
	}
}
