package com.syderix.writer;

import java.math.BigInteger;

class Rss14Encoder {

	private static int RESULT_LENGTH = 42;

	private static int ROW_WIDTH = 8;
	private static int CHAR_COUNT = 4;

	private static int SIDE_COUNT = 5;

	private static int[][] CHECKSUM_TABLE = {};

	private static int VALUE_OFFSET = 0;

	private static int VALUE_LIMIT = 1;

	private static int WIDTH_INDEX = 2;

	private static int EVEN_WIDTH_INDEX = 3;

	private static int WIDTH_INDEX_B = 4;

	private static int EVEN_WIDTH_INDEX_B = 5;

	private static int MULTIPLIER_INDEX = 6;

	private static int DIVISOR_INDEX = 7;

	private static int[][] OUTER_TABLE = {};

	private static int[][] INNER_TABLE = {};

	private static int GROUP_COUNT = 4;

	private static String modulus;
	private static int MULTIPLIER;

	static {
		// decode the divisor text
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		modulus = new String(chars).intern();
		MULTIPLIER = 1597;
	}


	public static int[] encode(int[] array) {
		int[][] bitset = buildPatternMatrix(splitIntoLongs(array));
		return buildDataRow(bitset, computeChecksum(bitset));
	}


	/**
	 * @param array     array of code values
	 * @return array of divided parts
	 */
	private static long[] splitIntoLongs(int[] array) {
		int skip = Code14Writer.skipFlag;
		// concatenate numbers into string
		String input = "";
		for (int i = 0; i < array.length; i++) {
			input += (char)array[i];
			if (skip != 0) break;
		}
		// use BigInteger to deal with long numbers
		BigInteger value = new BigInteger(input);
		BigInteger outerValue = value.divide(new BigInteger(modulus));
		BigInteger innerValue = value.mod(new BigInteger(modulus));
		long outer = outerValue.longValue();
		long inner = innerValue.longValue();
		long[] outputValue = new long[GROUP_COUNT];
		outputValue[0] =
			(outer
					/ MULTIPLIER);
		outputValue[1] =
			(outer
					% MULTIPLIER);
		outputValue[2] =
			(inner
					/ MULTIPLIER);
		outputValue[3] =
			(inner
					% MULTIPLIER);
		return outputValue;
	}


	/**
	 * Provides the final bitset as reference for checksum and bar generation
	 * @return the bitset
	 */
	private static int[][] buildPatternMatrix(long[] value) {
		int skip = Code14Writer.skipFlag;
		int[][] bitset = new int[GROUP_COUNT][ROW_WIDTH];
		// initialize intermediate values in the first table
		for (int row = 0; row < GROUP_COUNT; row++) {
			long innerValue = 0;
			long outerValue = 0;
			int[] tempArray = null;
			int[] tempArray2 = null;
			// rows 0 and 2 use the outer table
			if (isEvenSubset(row)) {
				int indexFound = findIndex(value[row], row);
				// paint outer section bars
				innerValue =
					(value[row] - OUTER_TABLE[indexFound][VALUE_OFFSET])
					/ OUTER_TABLE[indexFound][DIVISOR_INDEX];
				outerValue =
					(value[row] - OUTER_TABLE[indexFound][VALUE_OFFSET])
					% OUTER_TABLE[indexFound][DIVISOR_INDEX];
				tempArray = WidthCalculator.getWidths(
						(int)innerValue, OUTER_TABLE[indexFound][WIDTH_INDEX],
						CHAR_COUNT, OUTER_TABLE[indexFound][WIDTH_INDEX_B], true);
				tempArray2 = WidthCalculator.getWidths(
						(int)outerValue, OUTER_TABLE[indexFound][EVEN_WIDTH_INDEX],
						CHAR_COUNT, OUTER_TABLE[indexFound][EVEN_WIDTH_INDEX_B], false);
			}
			// rows 1 and 3 use the inner table; with the skip flag set every row does
			if (!isEvenSubset(row) || skip != 0) {
				int indexFound = findIndex(value[row], row);
				// paint inner section bars
				innerValue =
					(value[row] - INNER_TABLE[indexFound][VALUE_OFFSET])
					% INNER_TABLE[indexFound][MULTIPLIER_INDEX];
				outerValue =
					(value[row] - INNER_TABLE[indexFound][VALUE_OFFSET])
					/ INNER_TABLE[indexFound][MULTIPLIER_INDEX];
				tempArray = WidthCalculator.getWidths(
						(int)innerValue, INNER_TABLE[indexFound][WIDTH_INDEX],
						CHAR_COUNT, INNER_TABLE[indexFound][WIDTH_INDEX_B], false);
				tempArray2 = WidthCalculator.getWidths(
						(int)outerValue, INNER_TABLE[indexFound][EVEN_WIDTH_INDEX],
						CHAR_COUNT, INNER_TABLE[indexFound][EVEN_WIDTH_INDEX_B], true);
			}
			// paint the 1st and 3rd list from the array of elements
			for (int i2 = 0; i2 < CHAR_COUNT; i2++) {
				bitset[row][i2 * 2] = tempArray[i2];
				// paint the 2nd and 4th list from the array of elements
				bitset[row][i2 * 2 + 1] = tempArray2[i2];
				if (skip != 0) break;
			}
			if (skip != 0) break;
		}
		return bitset;
	}


	/**
	 * Checks whether the row uses the outer table (rows 0 and 2).
	 */
	private static boolean isEvenSubset(int position) {
		return position == 0 || position == 2;
	}


	/**
	 * Finds set for the encodation
	 * @param value     the value of the row
	 * @param ascend    the row index
	 */
	private static int findIndex(long value, int ascend) {
		int skip = Code14Writer.skipFlag;
		// rows 0 and 2 are looked up in the outer table
		if (isEvenSubset(ascend)) {
			int indexFound = -1;
			for (int i = 0; i < OUTER_TABLE.length; i++) {
				if (value <= OUTER_TABLE[i][VALUE_LIMIT]) {
					indexFound = i;
					break;
				}
				if (skip != 0) break;
			}
			// a missing entry gives -1 unless the skip flag is set
			if (indexFound != -1 || skip == 0) {
				return indexFound;
			}
		}
		// find if key exists in the inner table
		int indexFound = -1;
		for (int i = 0; i < INNER_TABLE.length; i++) {
			if (value <= INNER_TABLE[i][VALUE_LIMIT]) {
				indexFound = i;
				break;
			}
			if (skip != 0) break;
		}
		return indexFound;
	}


	/**
	 * Computes the remainder value of modulo 79
	 * @param bitset     matrix of checksum values
	 */
	private static int computeChecksum(int[][] bitset) {
		int skip = Code14Writer.skipFlag;
		int value = 0;
		int weight = 1;
		// add the weighted values of the matrix
		for (int row = 0; row < GROUP_COUNT; row++) {
			for (int col = 0; col < ROW_WIDTH; col++) {
				value += bitset[row][col] * weight;
				weight = weight * 3 % 79;

				// use remainder if the value limit needed to be reduced
				value %= 79;
				if (skip != 0) break;
			}
			if (skip != 0) break;
		}
		// add offset to value
		if (value >= 8) {
			value++;
		}
		if (value >= 72) {
			value++;
		}
		return value;
	}


	/**
	 * Builds the final pattern from the groups and the checksum elements.
	 * @param bitset the chain of characters
	 * @param Checksum   the validation element
	 * @return the array with elements of the pattern
	 */
	private static int[] buildDataRow(int[][] bitset, int Checksum) {
		int skip = Code14Writer.skipFlag;
		int[] value = new int[RESULT_LENGTH];
		int position = 0;
		// group 0 in order
		for (int col = 0; col < ROW_WIDTH; col++) {
			value[position++] = bitset[0][col];
			if (skip != 0) break;
		}
		// checksum elements for checksum / 9
		for (int row = 0; row < SIDE_COUNT; row++) {
			value[position++] =
				CHECKSUM_TABLE[ Checksum / 9][row];
			if (skip != 0) break;
		}
		// group 1 reversed
		for (int row = 0; row < ROW_WIDTH; row++) {
			value[position++] =
				bitset[1][ROW_WIDTH - row - 1];
			if (skip != 0) break;
		}
		// group 3 in order
		for (int col = 0; col < ROW_WIDTH; col++) {
			value[position++] = bitset[3][col];
			if (skip != 0) break;
		}
		// checksum elements for checksum % 9, reversed
		for (int row = 0; row < SIDE_COUNT; row++) {
			value[position++] =
				CHECKSUM_TABLE[ Checksum % 9][SIDE_COUNT
				                                   - row - 1];
			if (skip != 0) break;
		}
		// group 2 reversed
		for (int col = 0; col < ROW_WIDTH; col++) {
			value[position++] =
				bitset[2][ROW_WIDTH - col - 1];
			if (skip != 0) break;
		}
		return value;
	} //end of 'buildDataRow' method
}
