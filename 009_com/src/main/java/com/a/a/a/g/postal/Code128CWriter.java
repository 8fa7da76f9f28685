/*
 * Packs decimal digits two at a time into Code 128 subset C symbol values after START_C.
 * buildPattern pads odd-length digit input to an even count, and Code128Writer supplies the
 * checksum, bars and text.
 */
package com.a.a.a.g.postal;

import com.syderix.image.markup.MarkupEncoder;

public class Code128CWriter extends Code128Writer {


  // general
  // ---------------------------------------------
  public Code128CWriter() {
    mode = 25;
  }

  protected boolean isValidChar(int c) {
    return (c >= '0' && c <= '9');
  }

  // pattern
  // ---------------------------------------------
  public final int[] buildPattern(int[] codes) {
    int[] digits = MarkupEncoder.removeControlCodes(codes);
    int[] padded;
    // Pads an odd-length input with a leading '0' so the digits form complete pairs.
    if (digits.length % 2 != 0) {
      padded = new int[digits.length + 1];
      System.arraycopy(digits, 0, padded, 1, digits.length);
      padded[0] = '0';
    } else {
      padded = digits;
    }
    return padded;
  }

  // bits
  // ---------------------------------------------
  public final int[] toBits(MarkupEncoder encoder) {
    int[] bits = encoder.getSection(true);
    // There is one slot per digit pair plus one for the start value, so 5 digits give (5 + 1) / 2
    // + 1 = 4 slots.
    int[] sym = new int[(bits.length + 1) / 2 + 1];
    // start symbol
    sym[0] = START_C;

    for (int j = 0; j < bits.length; j += 2) {
      int hi = bits[j] - '0';
      // A trailing unpaired digit is paired with 0, so an unpadded "123" gives 12 and 30, while
      // the padded "0123" gives 1 and 23.
      int lo = (j + 1 < bits.length) ? (bits[j + 1] - '0') : 0;
      sym[j / 2 + 1] = 10 * hi + lo;
      if (hits != 0) {
        break;
      }
    }

    return sym;
  }
}
