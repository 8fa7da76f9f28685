/*
 * Turns a decimal digit string into a fixed 42-entry block sequence. encode runs four steps in
 * order. splitDigits breaks the number into a quotient and a remainder by a fixed modulus.
 * toMatrix maps each part through rangeTable and BitPacker to a 14-block row. checksum folds both
 * rows into a value below 89, and assemble places the two rows around the 14 format blocks that
 * formatBits derives from that value.
 */
package com.syderix.writer;

import java.math.BigInteger;

class BigIntCodec {

  static private int dataRows = 42;
  static private int plusBlocks = 14;
  static private int guardLen = 7;
  static private int idBlocks = 14;
  /**
   * Holds 89 entries, one for each possible checksum value from 0 to 88; formatBits looks up the
   * entry and splits it in base 21.
   */
  static private int[] formatTable = {
    0, 1, 2, 3, 4,
    5, 6, 7, 8, 9,
    10, 11, 12, 13, 14,
    15, 16, 17, 18, 19,
    20, 21, 22, 23, 24,
    25, 26, 27, 28, 29,
    30, 31, 32, 33, 34,
    35, 36, 37, 38, 39,
    40, 41, 42, 43, 45,
    52, 57, 63, 64, 65,
    66, 73, 74, 75, 76,
    77, 78, 79, 82, 126,
    127, 128, 129, 130, 132,
    141, 142, 143, 144, 145,
    146, 210, 211, 212, 213,
    214, 215, 216, 217, 220,
    316, 317, 318, 319, 320,
    322, 323, 326, 337
  };

  /**
   * These are column indexes into each rangeTable row: start offset, inclusive upper limit, sizes
   * and counts for the A and B packings, and the divisor that splits a value into A and B.
   */
  static private int offsetSlot = 0;
  static private int limitSlot = 1;
  static private int sizeASlot = 2;
  static private int sizeBSlot = 3;
  static private int countASlot = 4;
  static private int countBSlot = 5;
  static private int spareSlot = 6;
  static private int divisorSlot = 7;

  static private long[][] rangeTable = {
  };

  static private int codeCount = 2;
  static final private String modulus;
  static final private String offset;

  static public int[] encode(int[] data, boolean prefix) {
    long[] sections = splitDigits(data, prefix);
    int[][] dataRows = toMatrix(sections);
    int checksum = checksum(dataRows);
    return assemble(dataRows, checksum);
  }

  /**
   * Each element is cast to a char, so callers pass character codes rather than digit values; for
   * example, {49, 50} becomes "12". The quotient and remainder become sections 0 and 1, and
   * longValue keeps only their low 64 bits.
   */
  static private long[] splitDigits(int[] digits, boolean prefix) {
    String text = "";
    for (int i = 0; i < digits.length; i++) {
      text = text + (char) digits[i];
    }
    BigInteger all = new BigInteger(text);
    if (prefix) {
      all = all.add(new BigInteger(offset));
    }
    BigInteger quotient = all.divide(new BigInteger(modulus));
    BigInteger remainder = all.mod(new BigInteger(modulus));
    long[] sections = new long[codeCount];
    sections[0] = quotient.longValue();
    sections[1] = remainder.longValue();
    return sections;
  }

  static private int[][] toMatrix(long[] data) {
    int[][] result = new int[codeCount][plusBlocks];
    for (int i = 0; i < codeCount; i++) {
      long valueA = 0;
      long valueB = 0;
      // The value is reduced by the range start and then split, with the quotient going to A and
      // the remainder to B. With offset 10 and divisor 9, value 33 gives A = 2 and B = 5.
      int range = findRange(data[i]);
      int offset = (int) rangeTable[range][offsetSlot];
      valueA = ((data[i] - offset) / rangeTable[range][divisorSlot]);
      valueB = ((data[i] - offset) % rangeTable[range][divisorSlot]);
      int[] blocksA = BitPacker.pack((int) valueA,
        (int) rangeTable[range][sizeASlot],
        guardLen, (int) rangeTable[range][countASlot], true);
      int[] blocksB = BitPacker.pack((int) valueB,
        (int) rangeTable[range][sizeBSlot],
        guardLen, (int) rangeTable[range][countBSlot], false);
      // A fills the even positions and B the odd ones, so together they fill all plusBlocks.
      for (int j = 0; j < guardLen; j++) {
        result[i][j * 2] = blocksA[j];
        result[i][j * 2 + 1] = blocksB[j];
      }
    }
    return result;
  }

  static private int findRange(long value) {
    for (int i = 0; i < rangeTable.length; i++) {
      if (value <= rangeTable[i][limitSlot]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Weights are powers of 3 mod 89 (1, 3, 9, 27, 81, 65, ...) taken across all 28 blocks in row
   * order. The sum is reduced mod 89 after each step, so the result stays in 0..88 and can index
   * formatTable.
   */
  static private int checksum(int[][] rows) {
    int chk = 0;
    int mul = 1;
    for (int i = 0; i < codeCount; i++) {
      for (int j = 0; j < plusBlocks; j++) {
        chk += rows[i][j] * mul;
        mul = (mul * 3) % 89;
        chk = chk % 89;
      }
    }
    return chk;
  }

  static private int[] assemble(int[][] rows, int id) {
    int[] result = new int[dataRows];
    int pos = 0;
    for (int i = 0; i < plusBlocks; i++) {
      result[pos++] = rows[0][i];
    }
    int[] ids = formatBits(id);
    for (int i = 0; i < idBlocks; i++) {
      result[pos++] = ids[i];
    }
    for (int i = 0; i < plusBlocks; i++) {
      result[pos++] = rows[1][i];
    }
    return result;
  }

  /**
   * An entry of 45 gives high 2 and low 3. Each part is packed into six blocks, the two are
   * interleaved high first, and the last two id blocks are fixed at 1.
   */
  static private int[] formatBits(int id) {
    int formatId = formatTable[id];
    int high = formatId / 21;
    int low = formatId % 21;
    int[] aBits = BitPacker.pack(high, 8, 6, 3, true);
    int[] bBits = BitPacker.pack(low, 8, 6, 3, true);
    int[] ids = new int[idBlocks];
    for (int i = 0; i < 6; i++) {
      ids[i * 2] = aBits[i];
      ids[i * 2 + 1] = bBits[i];
    }
    ids[idBlocks - 2] = 1;
    ids[idBlocks - 1] = 1;
    return ids;
  }

  // Both constants are stored masked; each char is XORed with a five-value repeating key.
  static {
    char[] modulusChars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 5) {
        case 0:
          key = 3;
          break;
        case 1:
          key = 102;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 47;
          break;
      }
      modulusChars[index] = (char) (modulusChars[index] ^ key);
      index++;
    } while (index < modulusChars.length);
    modulus = new String(modulusChars).intern();

    char[] offsetChars = "".toCharArray();
    index = 0;
    do {
      int key;
      switch (index % 5) {
        case 0:
          key = 3;
          break;
        case 1:
          key = 102;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 47;
          break;
      }
      offsetChars[index] = (char) (offsetChars[index] ^ key);
      index++;
    } while (index < offsetChars.length);
    offset = new String(offsetChars).intern();
  }
}
