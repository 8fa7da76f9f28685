/*
 * Encodes a six-entry digit input as six digit symbols, choosing oddPatterns or evenPatterns per
 * position from a parity-table row indexed by the check digit. toModules computes that check digit
 * over an eleven-digit expansion from rearrangeDigits, whose leading digit comes from the parity
 * field. The same field picks between parityTableA and parityTableB and supplies the left outside
 * label. Parity must therefore be set before toModules, buildBars and buildSymbols run, and must
 * not change between them. The symbol has a start guard and a closing guardExtended, with no
 * center guard.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

public class ParityCode extends UpcEanWriter {
    /**
     * dataLength fixes the accepted input length; zeroBit and oneBit are the table values
     * buildBars compares against.
     */
    private static int dataLength = 6,
        zeroBit = 0,
        oneBit = 1;
    /**
     * Row index is the check digit and column is the digit position; every row has three ones and
     * three zeros and begins with a one.
     */
    protected static int[][] parityTableA = {
            {oneBit, oneBit, oneBit, zeroBit, zeroBit, zeroBit},
            {oneBit, oneBit, zeroBit, oneBit, zeroBit, zeroBit},
            {oneBit, oneBit, zeroBit, zeroBit, oneBit, zeroBit},
            {oneBit, oneBit, zeroBit, zeroBit, zeroBit, oneBit},
            {oneBit, zeroBit, oneBit, oneBit, zeroBit, zeroBit},
            {oneBit, zeroBit, zeroBit, oneBit, oneBit, zeroBit},
            {oneBit, zeroBit, zeroBit, zeroBit, oneBit, oneBit},
            {oneBit, zeroBit, oneBit, zeroBit, oneBit, zeroBit},
            {oneBit, zeroBit, oneBit, zeroBit, zeroBit, oneBit},
            {oneBit, zeroBit, zeroBit, oneBit, zeroBit, oneBit}
            };
    /**
     * Each row is the entry-wise complement of the same row in parityTableA; this table is used
     * whenever parity is nonzero.
     */
    protected static int[][] parityTableB = {
            {zeroBit, zeroBit, zeroBit, oneBit, oneBit, oneBit},
            {zeroBit, zeroBit, oneBit, zeroBit, oneBit, oneBit},
            {zeroBit, zeroBit, oneBit, oneBit, zeroBit, oneBit},
            {zeroBit, zeroBit, oneBit, oneBit, oneBit, zeroBit},
            {zeroBit, oneBit, zeroBit, zeroBit, oneBit, oneBit},
            {zeroBit, oneBit, oneBit, zeroBit, zeroBit, oneBit},
            {zeroBit, oneBit, oneBit, oneBit, zeroBit, zeroBit},
            {zeroBit, oneBit, zeroBit, oneBit, zeroBit, oneBit},
            {zeroBit, oneBit, zeroBit, oneBit, oneBit, zeroBit},
            {zeroBit, oneBit, oneBit, zeroBit, oneBit, zeroBit}
            };
    /**
     * Zero selects parityTableA and a leading '0' in the expansion; any other value selects
     * parityTableB and a leading '1'.
     */
    private int parity;
    public ParityCode() {
        mode = 43;
        quietZone = 0.932653F;
        boolMode = FORCE;
        startMode = FORCE;
        endMode = ON;
        invertMode = ON;
        startPad = 2;
        endPad = 0;
        parity = 0;
    }
    public int[] buildPattern(int[] pattern) {
            int[] alias = MarkupEncoder.removeControlCodes(pattern);
            int value = dataLength;
            int[] result = null;
            // Any length other than six, including empty input, returns null.
            if (alias.length == dataLength) {
                    result = new int[value];
                    System.arraycopy(alias, 0, result, 0, result.length);
            }
            return result;
    }
    // the check digit is computed over the expanded 11-digit form,
    // but appended to the original digits
    final public int[] toModules(int[] pattern) {
            int sum = 0,
                length;
            int digit, factor, offset;
            boolean loopFlag = UpcEanWriter.loopGuard;
            // Only indices 0 to 5 of pattern are read by the expansion, so pattern needs at least
            // six entries.
            int[] expanded = rearrangeDigits(pattern);
            length = expanded.length;
            for(int i = 0,j = length; i < length; i++, j--) {
                    digit = expanded[j - 1];
                    factor = (i % 2 == 0)? 3 : 1;
                    if (digit >= '0' && digit <= '9') {
                            offset = digit - '0';
                            sum += factor * offset;
                    }
                    if (loopFlag) {
                            break;
                    }
            }
            // Worked example: with parity 0, "123453" expands to "01230000045"; the weighted sum
            // is 15+4+3+6+1 = 29, so the check digit is '1' and the result is "1234531".
            offset = (10 - (sum % 10)) % 10;
            int[] result = new int[pattern.length + 1];
            result[pattern.length] = '0' + offset;
            System.arraycopy(pattern, 0, result, 0, pattern.length);
            return result;
    }
    // expands the six digits into the 11-digit form, depending on the last digit
    private int[] rearrangeDigits(int[] pattern) {
        int[] alias;
        boolean loopFlag = UpcEanWriter.loopGuard;
        alias = new int[11];
        alias[0] = (parity == 0)? '0' : '1';
        // A last digit of 0, 1 or 2 moves to position 3 after the first two digits, followed by
        // four zeros and digits 2 to 4; for example, "120341" with parity 0 gives "01210000034".
        if (pattern[5] == '0' ||
                pattern[5] == '1' ||
                pattern[5] == '2') {
            alias[1] = pattern[0];
            alias[2] = pattern[1];
            alias[3] = pattern[5];
            alias[4] = alias[5] = alias[6] = alias[7] = '0';
            alias[8] = pattern[2];
            alias[9] = pattern[3];
            alias[10] = pattern[4];
            if (!loopFlag) {
                return alias;
            }
        }
        // A last digit of 3 keeps the first three digits, then five zeros, then digits 3 and 4;
        // the 3 itself does not appear.
        if (pattern[5] == '3') {
            alias[1] = pattern[0];
            alias[2] = pattern[1];
            alias[3] = pattern[2];
            alias[4] = '0';
            alias[5] = alias[6] = alias[7] = alias[8] = '0';
            alias[9] = pattern[3];
            alias[10] = pattern[4];
            if (!loopFlag) {
                return alias;
            }
        }
        // A last digit of 4 keeps the first four digits, then five zeros, then digit 4; the 4
        // itself does not appear.
        if (pattern[5] == '4') {
            alias[1] = pattern[0];
            alias[2] = pattern[1];
            alias[3] = pattern[2];
            alias[4] = pattern[3];
            alias[5] = '0';
            alias[6] = alias[7] = alias[8] = alias[9] = '0';
            alias[10] = pattern[4];
            if (!loopFlag) {
                return alias;
            }
        }
        // Any other last digit, whether 5 to 9 or a non-digit, keeps the first five digits, then
        // four zeros, then the last digit.
        alias[1] = pattern[0];
        alias[2] = pattern[1];
        alias[3] = pattern[2];
        alias[4] = pattern[3];
        alias[5] = pattern[4];
        alias[6] = alias[7] = alias[8] = alias[9] = '0';
        alias[10] = pattern[5];
        return alias;
    }
    final public BarElement[] buildBars(int[] pattern) {
        boolean loopFlag = UpcEanWriter.loopGuard;
        boolean isDigit;
        int index,
            row;
        // Sized for the start guard, guardExtended and six digit patterns of moduleCount elements.
        BarElement[] result = new BarElement[symbolCount(pattern)];
        for(int i = 0; i < result.length; i++) {
            result[i] = new BarElement();
            if (loopFlag) {
                break;
            }
        }
        index = 0;
        int offset = 0,
            scale = 3;
        index = appendPattern(result, index, guardNormal, false, true);
        offset = index;
        // the check digit selects the parity row
        row = pattern[dataLength] - '0';
        // pattern[6] must be a digit so that row falls in 0 to 9, so pattern must be the
        // seven-entry output of toModules. For example, parity 0 with check digit 1 uses row
        // 1,1,0,1,0,0, so positions 0, 1 and 3 take evenPatterns and positions 2, 4 and 5 take
        // oddPatterns.
        for(int i = 0; i < dataLength; i++) {
            isDigit = (pattern[i] - '0' <= 9 & pattern[i] - '0' >= 0);
            if (isDigit) {
                if (((parity == 0)? parityTableA[row][i] : parityTableB[row][i]) == zeroBit) {
                    index = appendPattern(result, index, oddPatterns[
                            pattern[i] - '0'], false, false);
                    if (loopFlag) {
                        index = appendPattern(result, index, evenPatterns[
                                pattern[i] - '0'], false, false);
                    }
                } else {
                    index = appendPattern(result, index, evenPatterns[
                        pattern[i] - '0'], false, false);
                }
            }
            if (loopFlag) {
                break;
            }
        }
        applyBarScale(result, 
                offset,
                index,
                scale,
                quietZone);
        // The symbol closes with guardExtended right after the six digits, with no center guard or
        // second half.
        index = appendPattern(result, index, guardExtended, true, false);
        return result;
    }
    private int symbolCount(int[] pattern) {
            int result = guardNormal.length + guardExtended.length;
            result += dataLength * moduleCount;
            return result;
    }
    public BarcodeResult[] buildSymbols(int[] pattern, 
            boolean insertMode)
    {
            // text holds the six data digits followed by the check digit.
            String text = CodeArrays.toText(toModules(pattern));
            BarcodeResult[] result = new BarcodeResult[3];
            int index = 0;
            result[index] = new BarcodeResult();
            result[index].text = text.substring(0, 6);
            result[index].start = guardNormal.length;
            result[index].end = result[index].start + 6 * moduleCount;
            result[index].kind = 0;
            result[index].textAlign = textAlign;
            result[index + 1] = new BarcodeResult();
            // This left outside label shows parity % 10 rather than a character of text; for
            // example, parity 1 shows "1".
            result[index + 1].text = String.valueOf(parity % 10);
            result[index + 1].start = 0;
            result[index + 1].end = guardNormal.length;
            result[index + 1].anchor = BarcodeResult.ANCHOR_LEFT;
            result[index + 1].kind = 2;
            result[index + 1].textAlign = textAlign;
            result[index + 2] = new BarcodeResult();
            result[index + 2].text = text.substring(6, 7);
            // The check-digit label starts at the last data element and extends by
            // guardExtended.length.
            result[index + 2].start = guardNormal.length + 6 * moduleCount - 1;
            result[index + 2].end = result[index + 2].start + guardExtended.length;
            result[index + 2].anchor = BarcodeResult.ANCHOR_RIGHT;
            result[index + 2].kind = 2;
            result[index + 2].textAlign = textAlign;
            return result;
    }
    public int getParity() {
        return parity;
    }
    /**
     * Changing parity alters the expansion's leading digit, hence the check digit and the table
     * used, so set it before any encoding call.
     */
    public void setParity(int parity) {
        this.parity = parity;
    }
}
