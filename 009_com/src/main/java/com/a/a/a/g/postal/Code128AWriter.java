/*
 * Converts the values from encoder.getSection(true) into Code 128 subset A symbol values placed
 * after START_A. Checksum, bars and text all come from Code128Writer.
 */
package com.a.a.a.g.postal;

import com.syderix.image.markup.MarkupEncoder;

/** Code 128 Subset A Writer */
public class Code128AWriter extends Code128Writer {


  // general
  // ---------------------------------------------
  public Code128AWriter() {
    mode = 23;
  }

  protected boolean isValidChar(int c) {
    return (c >= 0 && c <= 95);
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
    sym[0] = START_A;

    for (int j = 0; j < bits.length; j++) {
      if (bits[j] < 0x20) {
        // Control values below 0x20 move up by 0x40, so 13 becomes 77. Any other value drops by
        // 0x20, so 'A' (65) becomes 33. Together the two cases cover the 0–95 range isValidChar
        // accepts.
        sym[j + 1] = bits[j] + 0x40;
      } else {
        sym[j + 1] = bits[j] - 0x20;
      }
      if (hits != 0) {
        break;
      }
    }

    return sym;
  }
}
