/*
 * Draws EAN-13 symbols. buildPattern accepts twelve characters, toModules appends the modulo-10
 * check character, buildBars turns the thirteen characters into BarElement widths and colors, and
 * buildSymbols places the printed digit groups against that array. The first character draws no
 * bars; its row in leftParityTable picks odd or even patterns for characters 1-6, while characters
 * 7-12 use rightPatterns. The element positions in buildSymbols only line up because buildBars
 * writes the start guard, left digits, center guard, right digits and end guard in that order.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;
import com.syderix.render.core.symbology.util.CodeArrays;

public class Ean13Writer extends UpcEanWriter {
	private static int dataLength = 12;
	/**
	 * Indexed by the first character's digit value; entry i-1 chooses the pattern set for
	 * character i. Row 0 is all LIGHT, so a leading 0 draws every left digit with oddPatterns,
	 * while row 9 gives odd, even, even, odd, even, odd.
	 */
	protected static int[][] leftParityTable = { { LIGHT, LIGHT, LIGHT,
			LIGHT, LIGHT, LIGHT }, { LIGHT, LIGHT, DARK, LIGHT, DARK, DARK },
			{ LIGHT, LIGHT, DARK, DARK, LIGHT, DARK },
			{ LIGHT, LIGHT, DARK, DARK, DARK, LIGHT },
			{ LIGHT, DARK, LIGHT, LIGHT, DARK, DARK },
			{ LIGHT, DARK, DARK, LIGHT, LIGHT, DARK },
			{ LIGHT, DARK, DARK, DARK, LIGHT, LIGHT },
			{ LIGHT, DARK, LIGHT, DARK, LIGHT, DARK },
			{ LIGHT, DARK, LIGHT, DARK, DARK, LIGHT },
			{ LIGHT, DARK, DARK, LIGHT, DARK, LIGHT } };

	public static boolean checkFlag;

	public Ean13Writer() {
		this.mode = 10;
		// quietZone also serves as the lower scale that buildBars applies to the digit elements of
		// both halves.
		this.quietZone = 0.932653F;
		this.boolMode = defaultStartMode;
		this.startMode = defaultStartMode;
		this.endMode = defaultEndMode;
		this.invertMode = defaultEndMode;
		this.startPad = 2;
		this.endPad = 0;
	}

	public int[] buildPattern(int[] inputStream) {
		int[] outputStream = MarkupEncoder.removeControlCodes(inputStream);
		int[] result = null;
		if (outputStream.length == dataLength) {
			result = new int[dataLength];
			System.arraycopy(outputStream, 0, result, 0, dataLength);
		}
		return result;
	}

	/**
	 * Weights run 3, 1, 3, ... from the rightmost character. Characters outside '0'-'9' add
	 * nothing but still use up a weight position. For example, 978030640615 sums to 93, so the
	 * check is (10 - 3) % 10 = 7. The outer % 10 turns a sum ending in 0 into check 0 instead of
	 * 10.
	 */
	public final int[] toModules(int[] inpuStream) {
		boolean doubleLock = UpcEanWriter.loopGuard;
		int checkSum = 0;
		int dataLength = inpuStream.length;

		for (int i = 0, weight; i < dataLength; i++) {
			int tmp = inpuStream[dataLength - 1 - i];
			weight = (i % 2 == 0) ? 3 : 1;
			if ((tmp >= 48) && (tmp <= 57)) {
				checkSum += (tmp - '0') * weight;
			}
			if (doubleLock) {
				break;
			}
		}
		int check = (10 - checkSum % 10) % 10;
		// The result is one entry longer than the input, with the input copied unchanged in front
		// of the check character.
		int[] dataOut = new int[inpuStream.length + 1];
		dataOut[inpuStream.length] = check + '0';
		System.arraycopy(inpuStream, 0, dataOut, 0, inpuStream.length);
		return dataOut;
	}

	/**
	 * Expects at least thirteen entries, as toModules returns, with a digit at index 0; a
	 * non-digit there gives a row index outside leftParityTable and throws.
	 */
	public final BarElement[] buildBars(int[] data) {
		boolean doubleLock = UpcEanWriter.loopGuard;
		// lengthOf gives 3 + 5 + 3 + 12 * 4 = 59 elements: two outer guards, the center guard and
		// four width entries per drawn digit.
		BarElement[] result = new BarElement[lengthOf(data)];
		for (int i = 0; i < result.length; i++) {
			result[i] = new BarElement();
			if (doubleLock) {
				break;
			}
		}
        // first guared bar
		int firstStartPosition = 0;
		int position = appendPattern(result, firstStartPosition,
				guardNormal, false, true);
		int firstStart = position;
		// The leading digit only selects the parity row; it adds no elements.
		int firstDigit = data[0] - '0';
		boolean isDigit;
		for (int i = 1; i <= 6; i++) {
			int digit = data[i] - '0';
			isDigit = (digit >= 0);
			isDigit &= (digit <= 9);
			// A non-digit character writes nothing, so the following patterns move up and elements
			// at the end of the array stay unwritten.
			if (isDigit) {
				if (leftParityTable[firstDigit][i - 1] == LIGHT) {
					position = appendPattern(result, position,
							oddPatterns[digit], false, false);
					if (doubleLock) {
						position = appendPattern(result, position,
								evenPatterns[digit], false, false);
					}
				} else {
					position = appendPattern(result, position,
							evenPatterns[digit], false, false);
				}
			}
			if (doubleLock) {
				break;
			}
		}
		// Elements from firstStart up to, but not including, position get quietZone as lower
		// scale; the guards lie outside the range.
		applyBarScale(result, firstStart, position, 3, quietZone);
		int secondStartPos = appendPattern(result, position, guardCenter,
				false, false);

		position = secondStartPos;
		for (int i = 7; i <= 12; i++) {
			int n1 = data[i] - '0';
			isDigit = (n1 >= 0);
			isDigit &= (n1 <= 9);
			if (isDigit) {
				// Right-half patterns begin with a space entry, so reverse is true to give their
				// first element color 0.
				position = appendPattern(result, position, rightPatterns[n1],
						false, true);
			}
			if (doubleLock) {
				break;
			}
		}
		applyBarScale(result, secondStartPos, position, 3, this.quietZone);
		// second guard bar
		appendPattern(result, position, guardNormal, true, true);

		return result;
	}

	private int lengthOf(int[] data) {
		return guardNormal.length
				+ guardCenter.length
				+ guardNormal.length + dataLength * moduleCount;
	}

	/**
	 * Block start and end values are BarElement indices from buildBars: left group 3-27, right
	 * group 32-56, and the leading character to the left, over 0-3.
	 */
	public BarcodeResult[] buildSymbols(int[] data, boolean withText) {
		String barText = CodeArrays.toText(toModules(data));
		BarcodeResult[] textBlocks = new BarcodeResult[3];
		textBlocks[0] = new BarcodeResult();
		textBlocks[0].text  = barText.substring(1, 7);
		textBlocks[0].start = guardNormal.length;
		textBlocks[0].end = textBlocks[0].start + 6
				* moduleCount;
		textBlocks[0].horizontalAlign = 0;
		textBlocks[0].verticalAlign = this.textAlign;
		textBlocks[1] = new BarcodeResult();
		textBlocks[1].text = barText.substring(7, 13);
		textBlocks[1].start = (guardNormal.length + 6 * moduleCount + guardCenter.length);
		textBlocks[1].end = textBlocks[1].start + 6 * moduleCount;
		textBlocks[1].horizontalAlign = 0;
		textBlocks[1].verticalAlign = this.textAlign;
		textBlocks[2] = new BarcodeResult();
		textBlocks[2].text = barText.substring(0, 1);
		textBlocks[2].start = 0;
		textBlocks[2].end = guardNormal.length;
		textBlocks[2].position = BarcodeResult.LEFT;
		textBlocks[2].horizontalAlign = 2;
		textBlocks[2].verticalAlign = this.textAlign;
		return textBlocks;
	}
}
