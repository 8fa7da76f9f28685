/*
 * Converts the values from encoder.getSection(true) into Code 128 subset B symbol values after
 * START_B, leaving checksum, bar layout and text to Code128Writer.
 */
package com.a.a.a.g.postal;

import com.syderix.image.markup.MarkupEncoder;

public class Code128BWriter extends Code128Writer {


  // general
  // ---------------------------------------------
  public Code128BWriter() {
    mode = 24;
  }

  protected boolean isValidChar(int c) {
    return (c >= 32 && c <= 127);
  }

  // pattern
  // ---------------------------------------------
  public final int[] buildPattern(int[] codes) {
    return MarkupEncoder.removeControlCodes(codes);
  }

  // bits
  // ---------------------------------------------
  public final int[] toBits(MarkupEncoder encoder) {
    int[] bits = encoder.getSection(true);
    int[] sym = new int[bits.length + 1];
    // start symbol
    sym[0] = START_B;

    for (int j = 0; j < bits.length; j++) {
      // Subset B is a flat offset: space (32) becomes 0, 'A' (65) becomes 33, and 127 becomes 95.
      sym[j + 1] = bits[j] - 0x20;
      if (hits != 0) {
        break;
      }
    }

    return sym;
  }
}
