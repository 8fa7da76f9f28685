/*
 * Encodes numeric input of 11 or 13 digits as a two-height bar code. buildPattern accepts input
 * only at those lengths, and toModules appends a mod-10 check digit. buildBars lays out one
 * element for the start, five per digit and one for the stop. Wide pattern entries become bars
 * with color 1, and narrow ones become bars offset by barRatio. buildSymbols supplies the readable
 * text: the digits plus the check digit.
 */
package com.syderix.oned;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

public class CheckDigitEncoder
        extends Barcode {
    private static int narrowWidth = 1;
    private static int wideWidth = 2;
    private static int barWidth = 1;
    private static int moduleCount = 5;
    private static char[] DIGIT_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static int[] startPattern = new int[]{wideWidth};
    private static int[] stopPattern = new int[]{wideWidth};
    /**
     * Indexed by digit value 0-9; every row holds exactly two narrow and three wide entries.
     */
    private static int[][] digitPatterns = new int[][]{new int[]{narrowWidth, narrowWidth, wideWidth, wideWidth, wideWidth}, new int[]{wideWidth, wideWidth, wideWidth, narrowWidth, narrowWidth}, new int[]{wideWidth, wideWidth, narrowWidth, wideWidth, narrowWidth}, new int[]{wideWidth, wideWidth, narrowWidth, narrowWidth, wideWidth}, new int[]{wideWidth, narrowWidth, wideWidth, wideWidth, narrowWidth}, new int[]{wideWidth, narrowWidth, wideWidth, narrowWidth, wideWidth}, new int[]{wideWidth, narrowWidth, narrowWidth, wideWidth, wideWidth}, new int[]{narrowWidth, wideWidth, wideWidth, wideWidth, narrowWidth}, new int[]{narrowWidth, wideWidth, wideWidth, narrowWidth, wideWidth}, new int[]{narrowWidth, wideWidth, narrowWidth, wideWidth, wideWidth}};

    public CheckDigitEncoder() {
        this.mode = 37;
        this.moduleWidth = 1.24f;
        this.barRatio = 0.4f;
        this.boolMode = twoStateMode;
        this.startMode = defaultMode;
        this.endMode = defaultMode;
        this.invertMode = defaultMode;
        this.startPad = 2;
        this.endPad = 0;
    }

    @Override
    protected boolean isValidChar(int nChar) {
        return nChar >= 48 && nChar <= 57;
    }

    @Override
    public final int[] buildPattern(int[] nData) {
        int[] nDigits = MarkupEncoder.removeControlCodes(nData);
        int[] nReturn = null;
        // Any other length yields null, never a truncated or padded copy.
        if (nDigits.length == 11 || nDigits.length == 13) {
            nReturn = new int[nDigits.length];
            System.arraycopy(nDigits, 0, nReturn, 0, nDigits.length);
        }
        return nReturn;
    }

    @Override
    public int[] toBits(MarkupEncoder barcode) {
        return barcode.getSection(true);
    }

    // Appends the mod-10 check digit
    @Override
    public final int[] toModules(int[] nPattern) {
        int nFlag = Code39Writer.pass;
        int nSum = 0;
        for (int i = 0; i < nPattern.length; ++i) {
            // Entries are ASCII digit codes, so subtracting 48 gives the digit.
            nSum += nPattern[i] - 48;
            if (nFlag != 0) break;
        }
        int[] nResult = new int[nPattern.length + 1];
        System.arraycopy(nPattern, 0, nResult, 0, nPattern.length);
        // The check uses a plain unweighted digit sum. For "12345678901" the sum is 46, giving (10
        // - 6) % 10 = 4, so '4' (52) is appended. The outer % 10 turns a sum ending in 0 into a
        // check digit of 0 instead of 10.
        nResult[nPattern.length] = (10 - nSum % 10) % 10 + 48;
        return nResult;
    }

    @Override
    public BarElement[] buildBars(int[] nDigits) {
        int nFlag = Code39Writer.pass;
        int nIndex;
        // One element per pattern entry; for example, 12 digits need 12*5 + 1 + 1 = 62 elements.
        BarElement[] nElements = new BarElement[this.computeLength(nDigits)];
        for (int i = 0; i < nElements.length; ++i) {
            nElements[i] = new BarElement();
            if (nFlag != 0) break;
        }
        nIndex = this.fillPattern(nElements, 0, startPattern, false);
        for (int j = 0; j < nDigits.length; ++j) {
            int nDigit = nDigits[j] - 48;
            // A code outside '0'-'9' is skipped without advancing nIndex, so the stop pattern
            // moves up and five default elements are left at the end of the array.
            if (nDigit >= 0 && nDigit <= 9) {
                nIndex = this.fillPattern(nElements, nIndex, digitPatterns[nDigit], false);
            }
            if (nFlag != 0) break;
        }
        // Passing true hides the last entry of the stop pattern; the stop pattern has one entry,
        // so the stop bar itself is made invisible.
        this.fillPattern(nElements, nIndex, stopPattern, true);
        return nElements;
    }

    private int computeLength(int[] nDigits) {
        int nLength = nDigits.length * moduleCount + startPattern.length + stopPattern.length;
        return nLength;
    }

    /**
     * Fills one element per pattern entry, starting at nOffset, and returns the next free index so
     * that buildBars can chain calls.
     */
    private int fillPattern(BarElement[] nElements, int nOffset, int[] nPattern, boolean nLast) {
        int nFlag = Code39Writer.pass;
        int nIndex = nOffset;
        for (int i = 0; i < nPattern.length; ++i) {
            nElements[nIndex].setKind(0);
            if (nPattern[i] == wideWidth) {
                nElements[nIndex].setColor(1);
                if (nFlag != 0) {
                    nElements[nIndex].setOffset(this.barRatio);
                }
            } else {
                nElements[nIndex].setOffset(this.barRatio);
            }
            nElements[nIndex].setWidth(barWidth);
            // Only a pattern's last entry can be hidden, and only when nLast is set.
            nElements[nIndex].setVisible(!(i >= nPattern.length - 1 && nLast));
            ++nIndex;
            if (nFlag != 0) break;
        }
        return nIndex;
    }

    @Override
    public BarcodeResult[] buildSymbols(int[] nCodewords, boolean nUnicode) {
        // The text repeats the input digits followed by the check digit that toModules computes.
        int[] nPattern = this.toModules(nCodewords);
        BarcodeResult[] nResults = new BarcodeResult[1];
        nResults[0] = new BarcodeResult();
        nResults[0].text = CodeArrays.toText(nPattern);
        nResults[0].align = this.textAlign;
        return nResults;
    }
}
