/*
 * Draws a Code 128 barcode from symbol values. buildPattern filters the input codes, toBits turns
 * encoder content into values, toModules appends the weighted modulo-103 checksum, and buildBars
 * expands the start value, each later value and the stop into bar and space elements from the
 * width tables. Position 0 selects one of three start patterns and every later value indexes
 * PATTERNS directly, so those values must lie in 0–102. Subset writers override only the accepted
 * input range, the value mapping and the start value. buildSymbols builds the readable text apart
 * from the bars.
 */
package com.a.a.a.g.postal;

import com.view.layout.BarcodeResult;
import com.view.layout.BarElement;
import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;

// =======================
// Code 128 Writer
// =======================
public class Code128Writer extends Barcode {
	/**
	 * Bar widths in modules, 1 to 4. The tables place them at even positions, which writePattern
	 * writes as type 0.
	 */
	private static int WIDTH_1 = 1;
	private static int WIDTH_2 = 2;
	private static int WIDTH_3 = 3;
	private static int WIDTH_4 = 4;
	/**
	 * Space widths holding the same 1–4 values as the WIDTH_ constants. They fill the odd
	 * positions and become type 1, so an entry's prefix tells whether it is a bar or a space.
	 */
	private static int SIZE_1 = 1;
	private static int SIZE_2 = 2;
	private static int SIZE_3 = 3;
	private static int SIZE_4 = 4;

	/**
	 * Counts BarElement entries, not modules, that one start or data pattern adds to the output.
	 * countModules multiplies the symbol count by it, so a start or data table of another length
	 * would break that sizing.
	 */
	protected static int MODULES_PER_SYMBOL = 6;

	/**
	 * Code 128 start values. Subset writers put one at position 0 in toBits, buildBars compares
	 * symbols[0] against them to pick the start pattern, and toModules counts it once in the
	 * checksum.
	 */
	protected static int START_A = 103;
	protected static int START_B = 104;
	protected static int START_C = 105;
	/**
	 * Standard Code 128 values for changing subset, shifting one character and FNC1. As symbol
	 * values they select PATTERNS rows 98 to 102.
	 */
	protected static int CODE_A = 101;
	protected static int CODE_B = 100;
	protected static int CODE_C = 99;
	protected static int SHIFT = 98;
	protected static int FNC1 = 102;

	protected static int FLAG_FNC1 = 4096;
	protected static int FLAG_GS1 = 4097;

	/**
	 * Subset A start: bar 2, space 1, bar 1, space 4, bar 1, space 2, which totals 11 modules like
	 * a data pattern. All three starts share their first three widths 2, 1, 1.
	 */
	protected static int[] START_A_PATTERN = { Code128Writer.WIDTH_2,
			Code128Writer.SIZE_1, Code128Writer.WIDTH_1, Code128Writer.SIZE_4,
			Code128Writer.WIDTH_1, Code128Writer.SIZE_2 };
	protected static int[] START_B_PATTERN = { Code128Writer.WIDTH_2,
			Code128Writer.SIZE_1, Code128Writer.WIDTH_1, Code128Writer.SIZE_2,
			Code128Writer.WIDTH_1, Code128Writer.SIZE_4 };
	protected static int[] START_C_PATTERN = { Code128Writer.WIDTH_2,
			Code128Writer.SIZE_1, Code128Writer.WIDTH_1, Code128Writer.SIZE_2,
			Code128Writer.WIDTH_3, Code128Writer.SIZE_2 };
	/**
	 * Stop pattern: seven elements ending on a bar, summing to 2+3+3+1+1+1+2 = 13 modules. It is
	 * the only table buildBars writes with last set to true.
	 */
	protected static int[] STOP_PATTERN = { Code128Writer.WIDTH_2,
			Code128Writer.SIZE_3, Code128Writer.WIDTH_3, Code128Writer.SIZE_1,
			Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_2 };

	/**
	 * Data patterns indexed by symbol value 0–102, with six alternating bar and space widths per
	 * row; row 0 is 2+1+2+2+2+2 = 11 modules. A value from toBits or the checksum selects its row
	 * directly, so subset B's 'A' (value 33) draws row 33 and checksum 102 draws the last row.
	 */
	protected static int[][] PATTERNS = {
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 0
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 1
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 2
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3 }, // 3
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 4
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 5
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 6
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 7
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 8
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 9
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 10
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 11
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_2 }, // 12
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_2 }, // 13
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 14
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 15
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 16
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 17
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 18
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_2 }, // 19
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 20
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 21
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 22
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 23
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 24
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 25
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 26
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 27
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 28
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 29
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3 }, // 30
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 31
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 32
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3 }, // 33
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3 }, // 34
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 35
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 36
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 37
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 38
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 39
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 40
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 41
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_3 }, // 42
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 43
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 44
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3 }, // 45
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 46
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 47
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 48
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 49
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 50
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 51
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 52
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 53
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3 }, // 54
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 55
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 56
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 57
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 58
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_3, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 59
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 60
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_4, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 61
			{ Code128Writer.WIDTH_4, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 62
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_4 }, // 63
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_4, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 64
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_4 }, // 65
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_4, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 66
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_4, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2 }, // 67
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_4, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 68
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_4 }, // 69
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_4, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 70
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_4 }, // 71
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_4, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 72
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_4, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 73
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_4, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 74
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_4, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 75
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_4 }, // 76
			{ Code128Writer.WIDTH_4, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 77
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_4, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 78
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 79
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_2 }, // 80
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_2 }, // 81
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1 }, // 82
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 83
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 84
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_2, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 85
			{ Code128Writer.WIDTH_4, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 86
			{ Code128Writer.WIDTH_4, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2 }, // 87
			{ Code128Writer.WIDTH_4, Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_2, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 88
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1 }, // 89
			{ Code128Writer.WIDTH_2, Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 90
			{ Code128Writer.WIDTH_4, Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_2,
					Code128Writer.SIZE_1 }, // 91
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_3 }, // 92
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1 }, // 93
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1 }, // 94
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 95
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 96
			{ Code128Writer.WIDTH_4, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3 }, // 97
			{ Code128Writer.WIDTH_4, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_3, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1 }, // 98
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1 }, // 99
			{ Code128Writer.WIDTH_1, Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 100
			{ Code128Writer.WIDTH_3, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_4,
					Code128Writer.SIZE_1 }, // 101
			{ Code128Writer.WIDTH_4, Code128Writer.SIZE_1, Code128Writer.WIDTH_1,
					Code128Writer.SIZE_1, Code128Writer.WIDTH_3,
					Code128Writer.SIZE_1 }, // 102
	};

	public static int hits;

	// general
	// ---------------------------------------------
	public Code128Writer() {
		// Subclass constructors run this first and then overwrite mode, so each subset writer
		// keeps these padding and marker settings while replacing the base mode 22. Gs1128Writer
		// also sets boolMode again to the same value.
		super();

		// init local
		mode = 22;
		showText = false;
		boolMode = Barcode.FORCE;
		startMode = Barcode.ON;
		endMode = Barcode.ON;
		invertMode = Barcode.ON;
		startPad = 2;
		endPad = 0;
	}

	/**
	 * The base class accepts every 7-bit value, 0–127; the subset writers narrow this to 0–95,
	 * 32–127 or the digits.
	 */
	protected boolean isValidChar(final int c) {
		return (c >= 0 && c <= 127);
	}

	// pattern
	// ---------------------------------------------
	public int[] buildPattern(final int[] codes) {
		// Returns whatever MarkupEncoder.removeControlCodes yields for the codes. The A, B and GS1
		// writers do the same, and the C writer then pads this result to an even digit count.
		return MarkupEncoder.removeControlCodes(codes);
	}

	// bits
	// ---------------------------------------------
	public int[] toBits(final MarkupEncoder encoder) {
		// The base version adds no start value itself; it hands the getSection(true) content to
		// PatternEncoder.encode. buildBars draws a start pattern only if that result begins with
		// 103, 104 or 105.
		return PatternEncoder.encode(encoder.getSection(true));
	}

	// modules
	// ---------------------------------------------
	public int[] toModules(final int[] symbols) {
		// computing checksums
		int reg = symbols[0];
		// The start value counts once and each later value is multiplied by its position. For
		// START_B, 33, 34 the sum is 104 + 1*33 + 2*34 = 205.
		for (int j = 1; j < symbols.length; j++) {
			reg += j * symbols[j];
			if (hits != 0) {
				break;
			}
		}
		// 205 % 103 = 102. Any non-negative sum gives 0–102, so the checksum names a PATTERNS row.
		// An empty array fails earlier, at symbols[0].
		final int checkSum = reg % 103;
		// The checksum becomes the last value, so buildBars draws it right before the stop pattern
		// and countModules counts it like any data value.
		return CodeArrays.appendValue(symbols, checkSum);
	}

	// barElements
	// ---------------------------------------------
	public BarElement[] buildBars(final int[] symbols) {
		// Build result array
		final BarElement[] result = new BarElement[countModules(symbols)];
		// Each slot needs its own BarElement before writing, because writePattern only calls
		// setters on existing entries and would otherwise meet null.
		for (int j = 0; j < result.length; j++) {
			result[j] = new BarElement();
			if (hits != 0) {
				break;
			}
		}

		// write start pattern
		int iWriteCounter = 0;
		// If symbols[0] is not a start value, no start pattern is written, and the first value is
		// also skipped by the body loop below.
		if (symbols[0] == Code128Writer.START_A) {
			// Each start pattern adds six elements, the share countModules reserves for
			// symbols[0].
			iWriteCounter = writePattern(result, iWriteCounter,
					Code128Writer.START_A_PATTERN, false);
		} else if (symbols[0] == Code128Writer.START_B) {
			iWriteCounter = writePattern(result, iWriteCounter,
					Code128Writer.START_B_PATTERN, false);
		} else if (symbols[0] == Code128Writer.START_C) {
			iWriteCounter = writePattern(result, iWriteCounter,
					Code128Writer.START_C_PATTERN, false);
		}
		// write body
		for (int j = 1; j < symbols.length; j++) {
			// Body values start at index 1 because symbols[0] was handled above. A value above
			// 102, such as a start value repeated later, throws ArrayIndexOutOfBoundsException
			// here.
			iWriteCounter = writePattern(result, iWriteCounter,
					Code128Writer.PATTERNS[symbols[j]], false);
			if (hits != 0) {
				break;
			}
		}
		// write stop pattern
		writePattern(result, iWriteCounter, Code128Writer.STOP_PATTERN, true);

		// For START_B, 33, 34 and checksum 102 the array holds 6 start, 18 data and 7 stop
		// elements, 31 in total.
		return result;
	}

	/**
	 * Sizing assumes symbols[0] is drawn as a six-element start pattern and each later value as
	 * six data elements.
	 */
	private int countModules(final int[] symbols) {
		// MODULES_PER_SYMBOL modules per symbol + 7 for stop pattern
		return (symbols.length * Code128Writer.MODULES_PER_SYMBOL + Code128Writer.STOP_PATTERN.length);
	}

	/**
	 * Copies one width table into consecutive slots starting at iWriteCounter and returns the next
	 * free index. The caller passes that index to its next call so patterns sit back to back, and
	 * the array must have enough entries left for the whole table.
	 */
	protected int writePattern(final BarElement[] result, int iWriteCounter,
			final int[] marrPattern, final boolean last) {
		for (int j = 0; j < marrPattern.length; j++) {
			// Even table positions hold WIDTH_ bar widths and are written as type 0; odd positions
			// hold SIZE_ space widths and become type 1.
			if (j % 2 == 0) {
				// write module
				result[iWriteCounter].setType(0);
				if (hits != 0) {
					result[iWriteCounter].setType(1);
				}
			} else {
				// write space
				result[iWriteCounter].setType(1);
			}
			// The width is the table value itself, one of the WIDTH_ or SIZE_ constants.
			result[iWriteCounter].setWidth(marrPattern[j]);
			// No element is marked as an edge in Code 128 output, whereas Code11Writer marks the
			// end of each pattern before its stop.
			result[iWriteCounter].setEdge(false);
			iWriteCounter++;
			if (hits != 0) {
				break;
			}
		}
		// buildBars discards this value after the stop pattern because nothing is written after
		// it.
		return iWriteCounter;
	}

	// results
	// ---------------------------------------------
	public BarcodeResult[] buildSymbols(final int[] codes, final boolean m) {
		final BarcodeResult[] symbol = new BarcodeResult[1];
		symbol[0] = new BarcodeResult();

		// No start value or checksum is added here. The text is what CodeArrays.toText makes of
		// the codes passed in, aligned by the inherited textAlign.
		symbol[0].text = CodeArrays.toText(codes);
		symbol[0].align = textAlign;

		return symbol;
	}
}
