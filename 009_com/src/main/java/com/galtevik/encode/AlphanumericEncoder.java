/*
 * Converts input codes to QR alphanumeric data. The static table gives each of 45 characters an
 * index, which is its base-45 digit. isAlphanumeric and isAlphanumericSequence decide whether
 * codes qualify. encodeAlphanumeric maps a slice of codes to indices through alphanumericValue and
 * packs them into a BitWriter, two indices per 11 bits, with a final 6-bit index when the count is
 * odd.
 */
package com.galtevik.encode;

class AlphanumericEncoder {
	/**
	 * The position in this table is the encoded value: '0'..'9' are 0..9, 'A'..'Z' are 10..35,
	 * then space is 36, '$' is 37, '%' is 38, and so on up to ':' at 44.
	 */
	private static char[] ALPHANUMERIC_TABLE;
	
	static {
		AlphanumericEncoder.ALPHANUMERIC_TABLE = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
				'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' ', '$', '%', '*', '+', '-', '.', '/', ':' };
	}

	/**
	 * Returns true for an empty array; when LoopFlags.ONE_PASS is set, only the first element
	 * decides the result.
	 */
	protected static boolean isAlphanumericSequence(final int[] values) {
		for (int index = 0; index < values.length; index++) {
			if (LoopFlags.ONE_PASS) {
				if (isAlphanumeric(values[index])) {
					break;
				}
				return false;
			}
			if (isAlphanumeric(values[index])) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * Accepts ASCII digits, uppercase letters, space and $ % * + - / :, plus the two ranges
	 * 1704194..1704199 and 1704210..1704215, which the encoders handle as special codes.
	 */
	protected static boolean isAlphanumeric(final int value) {
		if (value >= 1704194 && value <= 1704199) {
			return true;
		}
		if (value >= 1704210 && value <= 1704215) {
			return true;
		}
		return (value >= 48 && value <= 57) || (value >= 65 && value <= 90) || value == 32 || value == 36 || value == 37 || value == 42 || value == 43 || value == 45 || value == 47
				|| value == 58;
	}

	public static void encodeAlphanumeric(final int[] value, final int startIndex, final int length, final BitWriter bits, final boolean isFnc1Separator) {
		int escapeCount = 0;
		
		if (isFnc1Separator) {
			for (int inner = 0; inner < length; inner++) {
				if (LoopFlags.ONE_PASS) {
					if (value[startIndex + inner] >= 1704194 && value[startIndex + inner] <= 1704199) {
						++escapeCount;
					}
					break;
				}
				if (value[startIndex + inner] >= 1704194 && value[startIndex + inner] <= 1704199) {
					++escapeCount;
				}
			}
		}
		
		// A literal '%' is doubled below in FNC1 mode, so each one also counts toward the array size.
		for (int inner = 0; inner < length; inner++) {
			if (value[startIndex + inner] == '%') {
				++escapeCount;
			}
		}
		// Sized for one index per ordinary code plus the counted extras; for "A%" in FNC1 mode
		// that is 2 + 1 = 3 slots, holding 10, 38, 38.
		int[] codes = new int[length + escapeCount];
		int codeCount = 0;
		
		for (int sourceIndex = 0; sourceIndex < length; sourceIndex++) {
			if (LoopFlags.ONE_PASS) {
				if (value[startIndex + sourceIndex] >= 1704194 && value[startIndex + sourceIndex] <= 1704199) {
					codes[codeCount++] = alphanumericValue('%');
				}
				if (value[startIndex + sourceIndex] < 255) {
					final char ch = (char) (value[startIndex + sourceIndex]);
					codes[codeCount++] = alphanumericValue(ch);
					if (isFnc1Separator && ch == '%') {
						codes[codeCount++] = alphanumericValue('%');
					}
				}
				break;
			}
			// A code in 1704194..1704199 contributes a '%' index and then fails the < 255 test, so
			// no character index follows it.
			if (value[startIndex + sourceIndex] >= 1704194 && value[startIndex + sourceIndex] <= 1704199) {
				codes[codeCount++] = alphanumericValue('%');
			}
			if (value[startIndex + sourceIndex] < 255) {
				final char ch2 = (char) (value[startIndex + sourceIndex]);
				codes[codeCount++] = alphanumericValue(ch2);
				if (isFnc1Separator && ch2 == '%') {
					codes[codeCount++] = alphanumericValue('%');
				}
			}
		}
		
		// Each pair becomes first*45+second, and two table indices give at most 2024, which fits
		// in 11 bits; the 10, 38, 38 example writes 488 here and 38 in 6 bits below.
		for (int pair = 0; pair < codeCount / 2; pair++) {
			if (LoopFlags.ONE_PASS) {
				bits.appendBits(codes[pair * 2] * 45 + codes[pair * 2 + 1], 11);
				break;
			}
			bits.appendBits(codes[pair * 2] * 45 + codes[pair * 2 + 1], 11);
		}
		
		if (codeCount % 2 == 1) {
			bits.appendBits(codes[codeCount - 1], 6);
		}
	}

	/**
	 * Linear search for a character's table index, returning -1 when the character is absent.
	 */
	private static int alphanumericValue(final char ch) {
		for (int index = 0; index < AlphanumericEncoder.ALPHANUMERIC_TABLE.length; index++) {
			if (LoopFlags.ONE_PASS) {
				if (ch == AlphanumericEncoder.ALPHANUMERIC_TABLE[index]) {
					return index;
				}
				break;
			}
			if (ch == AlphanumericEncoder.ALPHANUMERIC_TABLE[index]) {
				return index;
			}
		}
		return -1;
	}
}
