/*
 * Shared drawing tables and helpers for the EAN writers, which fill BarElement arrays. A symbol is
 * built by allocating one BarElement per width entry and calling appendPattern for each guard or
 * digit pattern in order, each call returning the next free index. applyBarScale then sets a
 * vertical scale over an index range. encodeAddOn2 and encodeAddOn5 build complete add-on arrays
 * this way, picking odd or even patterns from a value derived from the digits. buildSymbolsAt
 * gives the add-on's single text block, with indices matching that layout.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;

public abstract class UpcEanWriter extends Barcode {
	protected static int narrowSpace = 1;
	protected static int wideSpace = 2;
	protected static int extraWideSpace = 3;
	protected static int superWideSpace = 4;
	protected static int narrowBar = 1;
	protected static int wideBar = 2;
	protected static int extraWideBar = 3;
	protected static int superWideBar = 4;
	/**
	 * Number of width entries per digit pattern (each row below has four); it sizes arrays and
	 * locates text, and is not a width in modules.
	 */
	protected static int moduleCount = 4;
	protected static char[] DIGIT_CHARS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9' };
	/**
	 * Three entries; this length is the offset of the first left digit and the end of the leading
	 * character's text.
	 */
	protected static int[] guardNormal = { narrowSpace, narrowBar,
			narrowSpace };
	protected static int[] guardCenter = { narrowBar, narrowSpace, narrowBar,
			narrowSpace, narrowBar };
	protected static int[] guardExtended = { narrowBar, narrowSpace, narrowBar,
			narrowSpace, narrowBar, narrowSpace };
	/**
	 * Three entries, the last of width 2; add-on digits start at index 3.
	 */
	protected static int[] addOnStartGuard = { narrowSpace, narrowBar,
			wideSpace };
	protected static int[] addOnSeparator = { narrowBar, narrowSpace };
	/**
	 * Each row is one digit's four alternating widths, always summing to 7, starting with a
	 * bar-named entry.
	 */
	protected static int[][] oddPatterns = {
			{ extraWideBar, wideSpace, narrowBar, narrowSpace },
			{ wideBar, wideSpace, wideBar, narrowSpace },
			{ wideBar, narrowSpace, wideBar, wideSpace },
			{ narrowBar, superWideSpace, narrowBar, narrowSpace },
			{ narrowBar, narrowSpace, extraWideBar, wideSpace },
			{ narrowBar, wideSpace, extraWideBar, narrowSpace },
			{ narrowBar, narrowSpace, narrowBar, superWideSpace },
			{ narrowBar, extraWideSpace, narrowBar, wideSpace },
			{ narrowBar, wideSpace, narrowBar, extraWideSpace },
			{ extraWideBar, narrowSpace, narrowBar, wideSpace } };
	/**
	 * Each row is the matching oddPatterns row reversed.
	 */
	protected static int[][] evenPatterns = {
			{ narrowBar, narrowSpace, wideBar, extraWideSpace },
			{ narrowBar, wideSpace, wideBar, wideSpace },
			{ wideBar, wideSpace, narrowBar, wideSpace },
			{ narrowBar, narrowSpace, superWideBar, narrowSpace },
			{ wideBar, extraWideSpace, narrowBar, narrowSpace },
			{ narrowBar, extraWideSpace, wideBar, narrowSpace },
			{ superWideBar, narrowSpace, narrowBar, narrowSpace },
			{ wideBar, narrowSpace, extraWideBar, narrowSpace },
			{ extraWideBar, narrowSpace, wideBar, narrowSpace },
			{ wideBar, narrowSpace, narrowBar, extraWideSpace } };
	/**
	 * Same widths as oddPatterns row by row, but named to start with a space, which is why callers
	 * pass reverse = true for them.
	 */
	protected static int[][] rightPatterns = {
			{ extraWideSpace, wideBar, narrowSpace, narrowBar },
			{ wideSpace, wideBar, wideSpace, narrowBar },
			{ wideSpace, narrowBar, wideSpace, wideBar },
			{ narrowSpace, superWideBar, narrowSpace, narrowBar },
			{ narrowSpace, narrowBar, extraWideSpace, wideBar },
			{ narrowSpace, wideBar, extraWideSpace, narrowBar },
			{ narrowSpace, narrowBar, narrowSpace, superWideBar },
			{ narrowSpace, extraWideBar, narrowSpace, wideBar },
			{ narrowSpace, wideBar, narrowSpace, extraWideBar },
			{ extraWideSpace, narrowBar, narrowSpace, wideBar } };
	protected static int LIGHT = 0;
	protected static int DARK = 1;
	/**
	 * Row is the five-digit add-on sum modulo 10, and entry i is the pattern set for character i:
	 * LIGHT selects oddPatterns, DARK selects evenPatterns.
	 */
	private static int[][] addOnParityTable = {
			{ DARK, DARK, LIGHT, LIGHT, LIGHT },
			{ DARK, LIGHT, DARK, LIGHT, LIGHT },
			{ DARK, LIGHT, LIGHT, DARK, LIGHT },
			{ DARK, LIGHT, LIGHT, LIGHT, DARK },
			{ LIGHT, DARK, DARK, LIGHT, LIGHT },
			{ LIGHT, LIGHT, DARK, DARK, LIGHT },
			{ LIGHT, LIGHT, LIGHT, DARK, DARK },
			{ LIGHT, DARK, LIGHT, DARK, LIGHT },
			{ LIGHT, DARK, LIGHT, LIGHT, DARK },
			{ LIGHT, LIGHT, DARK, LIGHT, DARK } };

	/**
	 * Upper scale given to the add-on digit elements by encodeAddOn2 and encodeAddOn5.
	 */
	private static float barScale = 0.95F;
	public static boolean loopGuard;

	public UpcEanWriter() {
		this.heightRatio = 0.892057F;
		this.showText = false;
		this.showBars = true;
		this.inverted = false;
		this.quietZoneOn = false;
	}

	/**
	 * True only for character codes 48-57, the digits '0' to '9'.
	 */
	protected boolean isValidChar(int ch) {
		return (ch >= 48) && (ch <= 57);
	}

	public int[] toBits(MarkupEncoder markupEncoder) {
		return markupEncoder.getSection(true);
	}

	/**
	 * Writes one element per width entry, starting at start, and returns the index just past the
	 * last one so that calls can be chained. Even entries get color 1 and odd entries color 0;
	 * reverse swaps the two. The array must already hold BarElement objects from start to start +
	 * encoding.length, or setColor throws.
	 */
	protected int appendPattern(BarElement[] result, int start, int[] encoding,
			boolean checkDigit, boolean reverse) {
		boolean doubleLock = UpcEanWriter.loopGuard;
		int currentPos = start;
		int i = 0;
		while (i < encoding.length) {
			if (i % 2 == 0) {
				result[currentPos].setColor(reverse ? 0 : 1);
				if (doubleLock) {
					result[currentPos].setColor(reverse ? 1 : 0);
				}
			} else {
				result[currentPos].setColor(reverse ? 1 : 0);
			}
			result[currentPos].setWidth(encoding[i]);
			result[currentPos].setExtended(false);
			currentPos++;
			if (doubleLock) {
				return currentPos;
			}
			i++;
		}
		return currentPos;
	}

	/**
	 * Sets a scale on elements start to end - 1: mode 3 sets the lower scale, 4 the upper, 2 the
	 * middle, and any other mode resets the scale to 1.0. When end <= start, nothing changes.
	 */
	protected void applyBarScale(BarElement[] result, int start, int end,
			int mode, float scale) {
		boolean doubleLock = UpcEanWriter.loopGuard;

		int i = start;
		while (i < end) {
			switch (mode) {
			case 3:
				result[i].setLowerScale(scale);
				if (!doubleLock) {
					break;
				}
			case 4:
				result[i].setUpperScale(scale);
				if (!doubleLock) {
					break;
				}
			case 2:
				result[i].setMiddleScale(scale);
				if (!doubleLock) {
					break;
				}
			default:
				result[i].setScale(1.0F);
				if (!doubleLock) {
					break;
				}
			}

			i++;
			if (doubleLock) {
				return;
			}
		}
	}

	/**
	 * Reads the first two characters of input, which must be digits, and returns null for null
	 * input. With two characters it builds 3 + 2 + 2 * 4 = 13 elements: start guard, first digit,
	 * separator, second digit.
	 */
	protected BarElement[] encodeAddOn2(String input) {
		boolean doubleLock = UpcEanWriter.loopGuard;
		int value;
		if (input == null) {
			return null;
		}
		int length = computeLength(input);
		BarElement[] result = new BarElement[length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new BarElement();
			if (doubleLock) {
				break;
			}
		}
		value = 0;
		int position = appendPattern(result, 0, addOnStartGuard, false, true);

		int firstDigit = input.charAt(0) - '0';
		int secondDigit = input.charAt(1) - '0';
		// The two-digit value sets the parity. A value % 4 of 0 or 1 draws the first digit odd,
		// and 2 or 3 draws it even; an even value draws the second digit odd. For example, "34"
		// gives 34 % 4 = 2 and 34 % 2 = 0, so even then odd.
		value = firstDigit * 10 + secondDigit;
		// the sum digit for choosing pattern is generated from both digit
		int firstStart = position;
		boolean isDigit;
		isDigit = firstDigit >= 0;
		isDigit |= (firstDigit <= 9);
		if (isDigit) {
			if (value % 4 < 2) {
				position = appendPattern(result, position,
						oddPatterns[firstDigit], false, false);
				if (doubleLock) {
					position = appendPattern(result, position,
							evenPatterns[firstDigit], false, false);
				}
			} else {
				position = appendPattern(result, position,
						evenPatterns[firstDigit], false, false);
			}
		}
		// append delineate
		position = appendPattern(result, position, addOnSeparator, false, false);
		isDigit = secondDigit >= 0;
		isDigit |= (secondDigit <= 9);
		if (isDigit) {
			if (value % 2 == 0) {
				position = appendPattern(result, position,
						oddPatterns[secondDigit], true, false);
				if (doubleLock) {
					position = appendPattern(result, position,
							evenPatterns[secondDigit], true, false);
				}
			} else {
				position = appendPattern(result, position,
						evenPatterns[secondDigit], true, false);
			}
		}
		// Ending at position - 1 scales everything from the first digit through the second digit's
		// third element; the final element is left out.
		applyBarScale(result, firstStart, position - 1, 4, barScale);
		return result;
	}

	/**
	 * Needs at least five digit characters. With five, the array has 3 + 4 * 2 + 5 * 4 = 31
	 * elements: start guard, then each digit followed by a separator, except the last digit.
	 */
	protected BarElement[] encodeAddOn5(String input) {
		boolean doubleLock = UpcEanWriter.loopGuard;
		int value;
		if (input == null) {
			return null;
		}
		int length = computeLength(input);
		BarElement[] result = new BarElement[length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new BarElement();
			if (doubleLock) {
				break;
			}
		}
		value = 0;
		int position = appendPattern(result, 0, addOnStartGuard, false, true);

		int sum = 0;
		for (int i = 0; i < 5; i++) {
			int tmp = input.charAt(i) - '0';
			// Weights 3 and 9 alternate from the first character, and the sum modulo 10 picks the
			// parity row. For example, "52495" gives 15 + 18 + 12 + 81 + 15 = 141, row 1, so the
			// digits are drawn even, odd, even, odd, odd.
			sum += i % 2 == 0 ? tmp * 3 : tmp * 9;
			if (doubleLock) {
				break;
			}
		}
		sum = sum % 10;
		boolean isDigit;
		int firstStart = position;
		for (int i = 0; i < 4; i++) {
			int tmp = input.charAt(i) - '0';
			isDigit = tmp >= 0;
			isDigit |= (tmp <= 9);
			if (isDigit) {
				if (addOnParityTable[sum][i] == LIGHT) {
					position = appendPattern(result, position, oddPatterns[tmp],
							false, false);
					if (doubleLock) {
						position = appendPattern(result, position,
								evenPatterns[tmp], false, false);
					}
				} else {
					position = appendPattern(result, position,
							evenPatterns[tmp], false, false);
				}
			}
			position = appendPattern(result, position, addOnSeparator, false, false);
			if (doubleLock) {
				break;
			}
		}
		// Only the first four digits and their separators get the upper scale; the fifth digit,
		// written after this call, gets no scale from this method.
		applyBarScale(result, firstStart, position, 4, barScale);
		int tmp = input.charAt(4) - '0';
		isDigit = tmp >= 0;
		isDigit |= (tmp <= 9);
		if (isDigit) {
			if (addOnParityTable[sum][4] == LIGHT) {
				position = appendPattern(result, position, oddPatterns[tmp],
						true, false);
				if (doubleLock) {
					position = appendPattern(result, position,
							evenPatterns[tmp], true, false);
				}
			} else {
				position = appendPattern(result, position, evenPatterns[tmp],
						true, false);
			}
		}
		return result;
	}

	/**
	 * Start guard, one separator between each pair of characters, and four entries per character:
	 * 13 for two characters, 31 for five.
	 */
	private int computeLength(String input) {
		return addOnStartGuard.length + addOnSeparator.length * (input.length() - 1)
				+ input.length() * moduleCount;
	}

	/**
	 * Returns one top-positioned block holding the whole text, starting at element 3, after the
	 * start guard. Null or empty data or text gives null.
	 */
	public BarcodeResult[] buildSymbolsAt(int[] data,
			boolean withText, int x) {
		if ((data == null) || (data.length == 0)) {
			return null;
		}

		String barText = CodeArrays.toText(data);
		if ((barText == null) || (barText.length() == 0)) {
			return null;
		}
		BarcodeResult[] textBlocks = new BarcodeResult[1];
		textBlocks[0] = new BarcodeResult();
		textBlocks[0].text = barText;
		textBlocks[0].position = BarcodeResult.TOP;
		textBlocks[0].start = addOnStartGuard.length;
		// The end index is set only for two- or five-character text: 3 + 2 + 8 - 1 = 12 and 3 + 8
		// + 20 - 3 = 28. Other lengths leave end as a new BarcodeResult holds it.
		if (barText.length() == 2) {
			textBlocks[0].end = (addOnStartGuard.length + addOnSeparator.length
					* (barText.length() - 1) + barText.length()
					* moduleCount - 1);
		}
		if (barText.length() == 5) {
			textBlocks[0].end = (addOnStartGuard.length + addOnSeparator.length
					* (barText.length() - 1) + barText.length()
					* moduleCount - 3);
		}
		textBlocks[0].horizontalAlign = 0;
		textBlocks[0].verticalAlign = -2;
		return textBlocks;
	}
}
