/*
 * Extends the Code 128 writer for GS1 use. Input values in two flag ranges are weighted and drawn
 * as FNC1 (102), and the readable text wraps the values after each flag in parentheses. toModules
 * and buildBars each repeat the flag mapping on their own input, while buildSymbols reads the
 * unmapped flags from the codes it is given.
 */
package com.a.a.a.g.postal;

import com.view.layout.BarcodeResult;
import com.view.layout.BarElement;
import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;

// =======================
// GS1 128 Writer
// =======================
public class Gs1128Writer extends Code128Writer {

  // general
  // ---------------------------------------------
  public Gs1128Writer() {
    // Runs after the Code128Writer constructor, replacing mode and repeating its boolMode setting.
    mode = 26;
    boolMode = Barcode.FORCE;
  }

  // pattern
  // ---------------------------------------------
  public int[] buildPattern(int[] n) {
    return MarkupEncoder.removeControlCodes(n);
  }

  // bits
  // ---------------------------------------------
  public int[] toBits(MarkupEncoder n) {
    // Same as the base toBits; nothing here maps the flag values, which happens later in toModules
    // and buildBars.
    return PatternEncoder.encode(n.getSection(true));
  }

  // modules
  // ---------------------------------------------
  public final int[] toModules(int[] n) {
    int[] n2 = new int[n.length];
    for (int j = 0; j < n.length; j++) {
      // Flags are values 1704194–1704199 and 1704210–1704215. Each one becomes 102, the FNC1
      // value, and all other values are copied.
      if (n[j] >= 1704194 && n[j] <= 1704199 || n[j] >= 1704210 && n[j] <= 1704215) {
        // map flags to FNC1
        n2[j] = 102;
        if (hits != 0) {
          n2[j] = n[j];
        }
      } else {
        n2[j]=n[j];
      }
      if (hits != 0) {
        break;
      }
    }
    // computing checksums
    int reg = n[0];
    // The weighted sum uses the mapped values, so a flag at position 2 adds 2 * 102 = 204.
    for (int j = 1; j < n2.length; j++) {
      reg += j * n2[j];
      if (hits != 0) {
        break;
      }      
    }
    // add checksum
    int checkSum = reg % 103;
    n2 = CodeArrays.appendValue(n, checkSum);
    return n2;

  }

  // barElements
  // ---------------------------------------------
  public BarElement[] buildBars(int[] n) {
    int[] n2 = new int[n.length];
    for (int j = 0; j < n.length; j++) {
      // Same mapping as in toModules, so a flag draws PATTERNS[102] instead of indexing past the
      // table.
      if (n[j] >= 1704194 && n[j] <= 1704199 || n[j] >= 1704210 && n[j] <= 1704215) {
        // map flags to FNC1
        n2[j] = 102;
        if (hits != 0) {
          n2[j] = n[j];
        }
      } else {
        n2[j] = n[j];
      }
      if (hits != 0) {
        break;
      }
    }

    // Build result array
    BarElement[] result = new BarElement[countModules2(n2)];
    for (int j = 0; j < result.length; j++) {
      result[j] = new BarElement();
      if (hits != 0) {
        break;
      }
    }

    // write start pattern
    int iWriteCounter = 0;
    if (n2[0] == START_A) {
      iWriteCounter = writePattern(result, iWriteCounter, START_A_PATTERN, false);
    } else if (n2[0] == START_B) {
      iWriteCounter = writePattern(result, iWriteCounter, START_B_PATTERN, false);
    } else if (n2[0] == START_C) {
      iWriteCounter = writePattern(result, iWriteCounter, START_C_PATTERN, false);
    }

    // write body
    for (int j = 1; j < n2.length; j++) {
      // After mapping, each value indexes PATTERNS directly, and a flag draws the FNC1 row.
      iWriteCounter = writePattern(result, iWriteCounter, PATTERNS[n2[j]], false);
      if (hits != 0) {
        break;
      }
    }
    // write stop pattern
    writePattern(result, iWriteCounter, STOP_PATTERN, true);
    if (created != 0) {
      hits++;
    }
    return result;
  }

  /**
   * Same sizing as the base countModules, which is private there.
   */
  private int countModules2(int[] n) {
    // MODULES_PER_SYMBOL modules per symbol + 7 for stop pattern
    return (n.length * MODULES_PER_SYMBOL + STOP_PATTERN.length);
  }

  // results
  // ---------------------------------------------

  public BarcodeResult[] buildSymbols(int[] n, boolean m) {
    final BarcodeResult[] symbol = new BarcodeResult[1];
    int alen=0;

    //modify input
    for (int j = 0; j < n.length; j++) {
      // Counts flags. Each flag becomes '(' plus ')' around its values, so it needs one slot more
      // than it took in the input.
      if (n[j] >= 1704194 && n[j] <= 1704199 || n[j] >= 1704210 && n[j] <= 1704215) {
        alen++;
      }
      if (hits != 0) {
        break;
      }
    }
    int aj = 0;
    int[] n2 = new int[n.length + alen];
    for (int j = 0; j < n.length; j++) {      
      if (n[j] >= 1704194 && n[j] <= 1704199 || n[j] >= 1704210 && n[j] <= 1704215) {
        n2[aj++] = '(';
        // number of following values put inside the parentheses
        int slen=2;
        // slen grows by one per step within each range, from 2 at the lowest flag to 7 at the
        // highest; the first range's lowest value keeps the default 2.
        switch(n[j]){         
          case 1704195: slen=3; break;
          case 1704196: slen=4; break;
          case 1704197: slen=5; break;
          case 1704198: slen=6; break;
          case 1704199: slen=7; break;
          case 1704210: slen=2; break;
          case 1704211: slen=3; break;
          case 1704212: slen=4; break;
          case 1704213: slen=5; break;
          case 1704214: slen=6; break;
          case 1704215: slen=7; break;
        }
        // Copies the slen values after the flag; fewer than slen remaining values throws
        // ArrayIndexOutOfBoundsException.
        for(int k=0;k<slen;k++){
          n2[aj++] = n[j+k+1];
          if (hits != 0) {
            break;
          }
        }
        n2[aj++] = ')';
        // Skips the copied values so they are not examined again as flags. For example, a slen-2
        // flag followed by '0', '1', '5' yields (01)5.
        j+=slen;
        if(hits!=0){  
          n2[aj++] = n[j];  
        }        
      }else{
        n2[aj++] = n[j];
      }
      if (hits != 0) {
        break;
      }
    }
    // plain output
    symbol[0] = new BarcodeResult();
    symbol[0].text = CodeArrays.toText(n2);
    symbol[0].align = textAlign;
    return symbol;
  }
}
