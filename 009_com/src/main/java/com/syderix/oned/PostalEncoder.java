/*
 * Encodes 20, 25, 29 or 31 digits as 65 four-state bars. buildBars converts digit codes to values.
 * buildElements then packs them into one big integer through combineBits and runs an 11-bit check
 * over 13 bytes of it with computeCrc. It splits the integer into ten codewords and maps each one
 * to a 13-bit character from the tables built by fillCombinations. Characters are inverted by
 * check bits, and pairs of character bits choose a bar kind for fillElement. The static tables are
 * shared by all instances, and every constructor refills them.
 */
package com.syderix.oned;

import com.solronia.unsigned.BigUnsigned;
import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

public class PostalEncoder
        extends Barcode {
    private static int kindOne;
    private static int kindTwo;
    private static int kindThree;
    private static int kindFour;
    private static int elementWidth;
    private static int elementCount;
    private static int columnCount;
    private static int bitCount;
    /**
     * Holds 78 entries, one for every 13-bit value with exactly two bits set, since C(13,2) = 78.
     */
    private static int[] tableLow;
    private static int tableSize;
    /**
     * Holds 1287 entries, one for every 13-bit value with exactly five bits set, since C(13,5) =
     * 1287; the two tables together cover codewords 0 to 1364.
     */
    private static int[] tableHigh;
    /**
     * Each bar's row names two (character, bit) pairs; the first bit has weight 1 and the second
     * weight 2 when the bar kind is chosen.
     */
    private static int[][] patternTable;
    private static final String[] labels;

    public PostalEncoder() {
        this.mode = 36;
        this.spacing = 7.4f;
        this.moduleWidth = 1.24f;
        this.textScale = 0.333333f;
        this.quietZone = 0.666666f;
        this.barRatio = 0.666666f;
        this.boolMode = fourStateMode;
        this.startMode = defaultMode;
        this.endMode = defaultMode;
        this.invertMode = defaultMode;
        this.startPad = 2;
        this.endPad = 0;
        // The static initializer has already allocated both tables, since it runs before any
        // constructor; each construction writes the same values into them again.
        this.fillCombinations(tableLow, 2, bitCount);
        this.fillCombinations(tableHigh, 5, tableSize);
    }

    // Collects 13-bit values with nBits bits set, each paired with its bit-reversed form;
    // values equal to their reversal are stored from the end of the table.
    private void fillCombinations(int[] table, int nBits, int nLimit) {
        int nFlag = Code39Writer.pass;
        int nIndex = 0;
        int nReverseTarget = nLimit - 1;
        // 8192 = 2^13, so every 13-bit value is visited in ascending order.
        for (int nValue = 0; nValue < 8192; ++nValue) {
            if (nIndex >= nLimit && nFlag == 0) break;
            int nCount = 0;
            for (int nJ = 0; nJ < 13; ++nJ) {
                if ((nValue & 1 << nJ) > 0) {
                    ++nCount;
                }
                if (nFlag != 0) break;
            }
            if (nCount == nBits) {
                int nReverse = 0;
                for (int nJ = 0; nJ < 13; ++nJ) {
                    // Mirrors bit j to bit 12 - j. For example, 3 (bits 0 and 1) reverses to 6144
                    // (bits 12 and 11), while 4097 (bits 0 and 12) reverses to itself.
                    nReverse |= (nValue >> nJ & 1) << 12 - nJ;
                    if (nFlag != 0) break;
                }
                // A value and its reverse are stored once, as a pair, when the smaller one is
                // reached; when the larger one comes up later, its reverse is smaller and neither
                // branch stores it.
                if (nReverse > nValue) {
                    table[nIndex++] = nValue;
                    table[nIndex++] = nReverse;
                    if (nFlag == 0) continue;
                }
                if (nReverse == nValue) {
                    // Self-reversing values fill downward from nLimit - 1, so they end up after
                    // all the pairs.
                    table[nReverseTarget--] = nValue;
                }
            }
            if (nFlag != 0) return;
        }
    }

    @Override
    protected boolean isValidChar(int nChar) {
        return nChar >= 48 && nChar <= 57;
    }

    public int[] buildPattern(int[] nData) {
        int[] nDigits = MarkupEncoder.removeControlCodes(nData);
        int[] nReturn = null;
        // 20 tracking digits plus 0, 5, 9 or 11 routing digits.
        if (nDigits.length == 20 || nDigits.length == 25 || nDigits.length == 29 || nDigits.length == 31) {
            nReturn = new int[nDigits.length];
            System.arraycopy(nDigits, 0, nReturn, 0, nDigits.length);
        }
        return nReturn;
    }

    @Override
    public int[] toBits(MarkupEncoder barcode) {
        return barcode.getSection(true);
    }

    @Override
    public final int[] toModules(int[] nPattern) {
        return nPattern;
    }

    @Override
    public BarElement[] buildBars(int[] nData) {
        int nFlag = Code39Writer.pass;
        int[] nDigits = new int[nData.length];
        for (int i = 0; i < nData.length; ++i) {
            // Subtracting 48 turns digit codes into 0-9; there is no range check here, so this
            // relies on isValidChar and buildPattern.
            nDigits[i] = nData[i] - 48;
            if (nFlag != 0) break;
        }
        return this.buildElements(nDigits);
    }

    private BarElement[] buildElements(int[] nDigits) {
        int nFlag = Code39Writer.pass;
        int nLabelLength = nDigits.length - 20;
        BigUnsigned bigValue = this.combineBits(nDigits);
        int[] nCrcInput = new int[13];
        // Byte 0 is the low byte of limb 1. Limbs 2 to 7 each give a high byte and a low byte at
        // indices 2*nj-3 and 2*nj-2, which fills indices 1 to 12.
        nCrcInput[0] = bigValue.getLimb(1) & 0xFF;
        for (int nj = 2; nj < 8; ++nj) {
            nCrcInput[nj * 2 - 3] = (bigValue.getLimb(nj) & 0xFF00) >> 8;
            nCrcInput[nj * 2 - 2] = bigValue.getLimb(nj) & 0xFF;
            if (nFlag != 0) break;
        }
        int nCrc = this.computeCrc(nCrcInput);
        int[] nDivisors = new int[10];
        BigUnsigned tmp = bigValue;
        // Working from the least significant end, the last codeword is the value mod 636 and
        // codewords 8 down to 1 are mod 1365 each; codeword 0 takes what remains, also mod 1365.
        nDivisors[9] = BigUnsigned.remainder(tmp, 636);
        tmp = BigUnsigned.divide(tmp, 636);
        for (int nIndex = 8; nIndex > 0; --nIndex) {
            nDivisors[nIndex] = BigUnsigned.remainder(tmp, 1365);
            tmp = BigUnsigned.divide(tmp, 1365);
            if (nFlag != 0) break;
        }
        nDivisors[0] = BigUnsigned.remainder(tmp, 1365);
        // Doubling makes the last codeword even, in the range 0 to 1270.
        nDivisors[9] = nDivisors[9] * 2;
        // When check bit 10 is set, codeword 0 is raised by 659, so the eleventh check bit is
        // carried in the data.
        nDivisors[0] = (nCrc & 0x400) != 0 ? nDivisors[0] + 659 : nDivisors[0];
        int[] nPattern = new int[10];
        for (int i = 0; i < 10; ++i) {
            // Codewords below 1287 index the five-bit table; codewords 1287 to 1364 index the
            // two-bit table at value - 1287, so 1300 selects tableLow[13].
            if (nDivisors[i] < tableSize) {
                nPattern[i] = tableHigh[nDivisors[i]];
                if (nFlag != 0) {
                    nPattern[i] = tableLow[nDivisors[i] - tableSize];
                }
            } else {
                nPattern[i] = tableLow[nDivisors[i] - tableSize];
            }
            if (nFlag != 0) break;
        }
        for (int nJ = 0; nJ < 10; ++nJ) {
            // Check bits 0 to 9 each invert all 13 bits of the matching character, since 8191 =
            // 2^13 - 1.
            if ((nCrc >> nJ & 1) != 0) {
                nPattern[nJ] = nPattern[nJ] ^ 8191;
            }
            if (nFlag != 0) break;
        }
        BarElement[] bars = new BarElement[elementCount];
        // A bit sum of 0 gives kindOne, 1 gives kindThree, 2 gives kindTwo and 3 gives kindFour.
        // Subtracting 65 from a stored entry must give a character index from 0 to 9.
        barLoop: for (int kx = 0; kx < elementCount; ++kx) {
            bars[kx] = new BarElement();
            // Two pattern bits select one of the four bar kinds
            switch ((nPattern[patternTable[kx][0] - 65] >> patternTable[kx][1] & 1) + (nPattern[patternTable[kx][2] - 65] >> patternTable[kx][3] & 1) * 2) {
                case 0: {
                    this.fillElement(bars, kx, kindOne, kx >= elementCount);
                    if (nFlag == 0) continue barLoop;
                }
                case 1: {
                    this.fillElement(bars, kx, kindThree, kx >= elementCount);
                    if (nFlag == 0) continue barLoop;
                }
                case 2: {
                    this.fillElement(bars, kx, kindTwo, kx >= elementCount);
                    if (nFlag == 0) continue barLoop;
                }
                case 3: {
                    this.fillElement(bars, kx, kindFour, kx >= elementCount);
                }
            }
            if (nFlag != 0) break;
        }
        return bars;
    }

    // Packs the routing digits onto a length-dependent base, then the 20 tracking digits
    private BigUnsigned combineBits(int[] nPattern) {
        int nIndex;
        int nFlag = Code39Writer.pass;
        BigUnsigned longValue = new BigUnsigned();
        int nLength = nPattern.length;
        // The number of routing digits: 0, 5, 9 or 11 for the lengths buildPattern accepts.
        int nExtra = nPattern.length - 20;
        switch (nExtra) {
            case 0: {
                longValue = new BigUnsigned("");
                if (nFlag == 0) break;
            }
            case 5: {
                longValue = new BigUnsigned("");
                if (nFlag == 0) break;
            }
            case 9: {
                longValue = new BigUnsigned(labels[0]);
                if (nFlag == 0) break;
            }
            case 11: {
                longValue = new BigUnsigned(labels[1]);
            }
        }
        // The routing digits are read as one decimal number and added to the base chosen above.
        if (nExtra > 0) {
            BigUnsigned nValue = new BigUnsigned(nPattern[20]);
            for (nIndex = 21; nIndex < nLength; ++nIndex) {
                nValue = BigUnsigned.add(BigUnsigned.multiply(nValue, new BigUnsigned(10L)), new BigUnsigned(nPattern[nIndex]));
                if (nFlag != 0) break;
            }
            longValue = BigUnsigned.add(longValue, nValue);
        }
        // Tracking digit 0 is appended in base 10 and digit 1 in base 5, so results stay distinct
        // only while digit 1 is below 5; digits 2 to 19 follow in base 10.
        longValue = BigUnsigned.add(BigUnsigned.multiply(longValue, new BigUnsigned(10L)), new BigUnsigned(nPattern[0]));
        longValue = BigUnsigned.multiply(longValue, new BigUnsigned(5L));
        longValue = BigUnsigned.add(longValue, new BigUnsigned(nPattern[1]));
        for (nIndex = 2; nIndex < 20; ++nIndex) {
            longValue = BigUnsigned.add(BigUnsigned.multiply(longValue, new BigUnsigned(10L)), new BigUnsigned(nPattern[nIndex]));
            if (nFlag != 0) break;
        }
        return longValue;
    }

    // 11-bit frame check over the packed value bytes
    private int computeCrc(int[] nWords) {
        int nValue;
        int nStart;
        int nFlag = Code39Writer.pass;
        // The register starts with all 11 bits set and is masked back to 11 bits after every step.
        int nCrc = 2047;
        int nPolynomial = 3893;
        for (int nIndex = 0; nIndex < 13; ++nIndex) {
            // The first byte feeds only its low six bits: shifting by 5 puts bit 5 at 0x400, and
            // the loop runs six times from 2. Other bytes shift by 3, so bit 7 reaches 0x400 and
            // all eight bits run, for 6 + 12*8 = 102 bits in all.
            nStart = nIndex == 0 ? 2 : 0;
            nValue = nIndex == 0 ? 5 : 3;
            nValue = nWords[nIndex] << nValue;
            for (int i = nStart; i < 8; ++i) {
                // When the incoming data bit differs from the register's top bit, the shifted
                // register is XORed with the polynomial 3893 (0xF35).
                if (((nCrc ^ nValue) & 0x400) != 0) {
                    nCrc = (nCrc << 1) ^ nPolynomial;
                    if (nFlag != 0) {
                        nCrc <<= 1;
                    }
                } else {
                    nCrc <<= 1;
                }
                nCrc &= 0x7FF;
                nValue <<= 1;
                if (nFlag != 0) break;
            }
            if (nFlag != 0) return nCrc;
        }
        return nCrc;
    }

    /**
     * Sets the bar at nOffset by kind and returns nOffset + 1. kindFour gets color 1, kindTwo a
     * shift of quietZone and kindThree an offset of barRatio; kindOne and any other value get a
     * length of textScale. Every kind gets width elementWidth.
     */
    private int fillElement(BarElement[] bars, int nOffset, int nKind, boolean nLast) {
        int nIndex;
        int nFlag = Code39Writer.pass;
        bars[nIndex = nOffset].setKind(0);
        if (nKind == kindFour) {
            bars[nIndex].setColor(1);
            if (nFlag == 0) {
                bars[nIndex].setWidth(elementWidth);
                bars[nIndex].setVisible(!nLast);
                return ++nIndex;
            }
        }
        if (nKind == kindTwo) {
            bars[nIndex].setShift(this.quietZone);
            if (nFlag == 0) {
                bars[nIndex].setWidth(elementWidth);
                bars[nIndex].setVisible(!nLast);
                return ++nIndex;
            }
        }
        if (nKind == kindThree) {
            bars[nIndex].setOffset(this.barRatio);
            if (nFlag != 0) {
                bars[nIndex].setLength(this.textScale);
                bars[nIndex].setWidth(elementWidth);
                bars[nIndex].setVisible(!nLast);
                return ++nIndex;
            }
        } else {
            bars[nIndex].setLength(this.textScale);
        }
        bars[nIndex].setWidth(elementWidth);
        bars[nIndex].setVisible(!nLast);
        return ++nIndex;
    }

    @Override
    public BarcodeResult[] buildSymbols(int[] nCodewords, boolean nUnicode) {
        int nFlag = Code39Writer.pass;
        BarcodeResult[] nResults = new BarcodeResult[1];
        nResults[0] = new BarcodeResult();
        String nText = CodeArrays.toText(nCodewords);
        // Groups the digits as 2, 3 and 15, then puts any routing digits after one more space;
        // "01234567890123456789" becomes "01 234 567890123456789". Text shorter than 20 characters
        // makes substring throw.
        nResults[0].text = nText.substring(0, 2) + " ";
        nResults[0].text = nResults[0].text + nText.substring(2, 5) + " ";
        nResults[0].text = nResults[0].text + nText.substring(5, 20);
        if (nText.length() > 20) {
            nResults[0].text = nResults[0].text + " " + nText.substring(20);
        }
        nResults[0].align = this.textAlign;
        if (nFlag != 0) {
            Barcode.created = Barcode.created + 1;
        }
        return nResults;
    }

    // Decodes the XOR-masked label strings, then sets up the tables
    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0: {
                            key = 20;
                            break;
                        }
                        case 1: {
                            key = 118;
                            break;
                        }
                        case 2: {
                            key = 111;
                            break;
                        }
                        case 3: {
                            key = 29;
                            break;
                        }
                        default: {
                            key = 44;
                        }
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if (limit != 0) {
                        break;
                    }
                    target = buffer;
                    position = limit;
                }
                state = 1;
                continue;
            }
            if (limit <= index) {
                decoded[0] = new String(buffer).intern();
                char[] nextChars = "".toCharArray();
                int nextLength = nextChars.length;
                int nextIndex = 0;
                int nextLimit = nextLength;
                char[] nextBuffer = nextChars;
                int nextState;
                if (nextLength <= 1) {
                    nextState = 0;
                } else {
                    nextState = 1;
                }
                while (true) {
                    if (nextState == 0) {
                        char[] target = nextBuffer;
                        int position = nextIndex;
                        while (true) {
                            char c = target[position];
                            int key;
                            switch (nextIndex % 5) {
                                case 0: {
                                    key = 20;
                                    break;
                                }
                                case 1: {
                                    key = 118;
                                    break;
                                }
                                case 2: {
                                    key = 111;
                                    break;
                                }
                                case 3: {
                                    key = 29;
                                    break;
                                }
                                default: {
                                    key = 44;
                                }
                            }
                            target[position] = (char) (c ^ key);
                            nextIndex++;
                            if (nextLimit != 0) {
                                break;
                            }
                            target = nextBuffer;
                            position = nextLimit;
                        }
                        nextState = 1;
                        continue;
                    }
                    if (nextLimit <= nextIndex) {
                        decoded[1] = new String(nextBuffer).intern();
                        labels = decoded;
                        kindOne = 1;
                        kindTwo = 2;
                        kindThree = 3;
                        kindFour = 4;
                        elementWidth = 1;
                        // 65 bars, one per patternTable row.
                        elementCount = 65;
                        columnCount = 31;
                        bitCount = 78;
                        tableLow = new int[bitCount];
                        tableSize = 1287;
                        tableHigh = new int[tableSize];
                        patternTable = new int[][]{};
                        break;
                    }
                    nextState = 0;
                }
                break;
            }
            state = 0;
        }
    }
}
