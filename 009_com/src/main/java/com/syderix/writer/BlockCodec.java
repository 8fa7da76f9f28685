/*
 * Encodes a list of values into a flat block sequence and decodes such a sequence back. encode
 * spreads each value into an eight-wide row, computes a mod-211 checksum whose weights depend on
 * the row count, and turns that checksum into one more row. It then interleaves the rows with
 * five-wide shiftTable entries. decode passes input through MatrixReader and BlockDecoder and
 * returns null if either step rejects it.
 */
package com.syderix.writer;

import com.nortebex.text.MatrixReader;
import com.nortebex.text.TextPairList;

class BlockCodec {

  static private int rowWidth = 8;

  static private int guardLen = 4;

  static private int[][] shiftTable = {
  };

  static private int[][] blockTable = {
  };

  static private int[][] modTable = {
  };

  static private int offsetSlot = 0;
  static private int limitSlot = 1;
  static private int sizeASlot = 2;
  static private int sizeBSlot = 3;
  static private int countASlot = 4;
  static private int countBSlot = 5;
  static private int spareSlot = 6;
  static private int divisorSlot = 7;

  static private int[][] rangeTable = {
  };

  static public int[] decode(int[] encoded) {
    TextPairList sligned = MatrixReader.read(encoded);
    if (sligned == null) {
      return null;
    }
    BlockDecoder decoder = new BlockDecoder(sligned, false);
    if (!decoder.isValid()) {
      return null;
    }
    return decoder.getData();
  }

  static public int[] encode(int[] data) {
    int[][] dataRows = spreadBits(data);
    int checksum = checksum(dataRows);
    // The checksum goes through the same range split as the data, so its value has to fall within
    // rangeTable.
    int[][] checksumRows = spreadBits(new int[] { checksum });
    return interleave(dataRows, checksumRows);
  }

  /**
   * Each value becomes four A and four B blocks in alternation; the BitPacker flags are the
   * reverse of the ones BigIntCodec uses.
   */
  static private int[][] spreadBits(int[] data) {
    int[][] rows = new int[data.length][rowWidth];
    for (int i = 0; i < data.length; i++) {
      long valueA = 0;
      long valueB = 0;
      int rangeIndex = findRange(data[i]);
      int offset = rangeTable[rangeIndex][offsetSlot];
      valueA = ((data[i] - offset) / rangeTable[rangeIndex][divisorSlot]);
      valueB = ((data[i] - offset) % rangeTable[rangeIndex][divisorSlot]);
      int[] blocksA = BitPacker.pack((int) valueA,
        rangeTable[rangeIndex][sizeASlot],
        guardLen, rangeTable[rangeIndex][countASlot], false);
      int[] blocksB = BitPacker.pack((int) valueB,
        rangeTable[rangeIndex][sizeBSlot],
        guardLen, rangeTable[rangeIndex][countBSlot], true);
      for (int j = 0; j < guardLen; j++) {
        rows[i][j * 2] = blocksA[j];
        rows[i][j * 2 + 1] = blocksB[j];
      }
    }
    return rows;
  }

  static private int checksum(int[][] rows) {
    int result = 0;
    // For n rows the weights come from blockTable[n/2 - 1]. Row i takes its modTable row from
    // column (i+1)/2 and its start weight from entry (i+1)%2, and the weights then continue as
    // powers of 3 mod 211. The final (n - 3) * 211 term adds 211 when n = 4.
    int blockIndex = rows.length / 2 + 1;
    for (int i = 0; i < rows.length; i++) {
      int tableId = blockTable[blockIndex - 2][(i + 1) / 2];
      int multiplier = modTable[tableId][(i + 1) % 2];
      for (int j = 0; j < rowWidth; j++) {
        result += rows[i][j] * multiplier;
        multiplier = (multiplier * 3) % 211;
        result = result % 211;
      }
    }
    return result + (rows.length - 3) * 211;
  }

  // Output starts with the checksum row, then every third slot is a five-wide block entry,
  // the others are data rows written alternately forward and reversed.
  static private int[] interleave(int[][] dataRows, int[][] checksumRows) {
    // With three data rows, rowCount is 4, blockCount is 2 and the length is 4*8 + 2*5 = 42. The
    // output order is checksum, block 0, data 0 reversed, data 1, block 1, data 2 reversed.
    int rowCount = dataRows.length + 1;
    int blockCount = (rowCount + 1) / 2;
    int[] result = new int[rowCount * rowWidth + blockCount * 5];
    int resultIndex = 0;
    int checksumPos = 0;
    int[][] spreadBlocks = loadBlockTable(blockCount);
    for (int i = 0; i < rowCount + blockCount; i++) {
      if (i == 0) {
        for (int j = 0; j < rowWidth; j++) {
          result[resultIndex++] = checksumRows[0][j];
        }
        continue;
      }
      if ((i % 3) == 1) {
        for (int j = 0; j < 5; j++) {
          result[resultIndex++] = spreadBlocks[i / 3][j];
        }
        continue;
      }
      if ((i % 3) == 0) {
        for (int j = 0; j < rowWidth; j++) {
          result[resultIndex++] = dataRows[checksumPos][j];
        }
      } else {
        for (int j = 0; j < rowWidth; j++) {
          result[resultIndex++] = dataRows[checksumPos][rowWidth - 1 - j];
        }
      }
      checksumPos++;
    }
    return result;
  }

  static private int findRange(int value) {
    for (int i = 0; i < rangeTable.length; i++) {
      if (value <= rangeTable[i][limitSlot]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The block count it receives equals n/2 + 1 for n data rows, so it reads the same blockTable
   * row that checksum uses.
   */
  static private int[][] loadBlockTable(int rowCount) {
    int[][] result = new int[rowCount][guardLen + 1];
    for (int i = 0; i < rowCount; i++) {
      int setId = blockTable[rowCount - 2][i];
      int[] set = shiftTable[setId];
      for (int j = 0; j < guardLen + 1; j++) {
        result[i][j] = set[j];
      }
    }
    return result;
  }
}
