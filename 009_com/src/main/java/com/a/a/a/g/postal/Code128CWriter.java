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
  public final int[] buildPattern(int[] n) {
    int[] n1 = MarkupEncoder.removeControlCodes(n);
    int[] n2;
    // Pads an odd-length input with a leading '0' so the digits form complete pairs.
    if (n1.length % 2 != 0) {
      n2 = new int[n1.length + 1];
      System.arraycopy(n1, 0, n2, 1, n1.length);
      n2[0] = '0';
    } else {
      n2 = n1;
    }
    return n2;
  }

  // bits
  // ---------------------------------------------
  public final int[] toBits(MarkupEncoder n) {
    int[] bits = n.getSection(true);
    // Holds one value per pair of digits, plus the start code.
    int[] sym = new int[(bits.length + 1) / 2 + 1];
    // start symbol
    sym[0] = START_C;

    for (int j = 0; j < bits.length; j += 2) {
      int hi = bits[j] - '0';
      // An unpaired last digit is paired with 0.
      int lo = (j + 1 < bits.length) ? (bits[j + 1] - '0') : 0;
      // For example, digits '4' and '7' become symbol value 47.
      sym[j / 2 + 1] = 10 * hi + lo;
      if (hits != 0) {
        break;
      }
    }

    return sym;
  }
}
