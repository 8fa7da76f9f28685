/*
 * Builds the codeword stream for a symbol from markup input. encode takes the input values and an
 * info lookup from the MarkupEncoder and may append a header codeword. It then either splits the
 * input into numeric, text and byte runs or encodes it whole in the mode set in compactionMode.
 * Each run is written as a latch or shift codeword followed by the count-prefixed output of the
 * matching compaction class, all appended to one fixed buffer tracked by codewordCount.
 * currentMode remembers the last mode so that a lone byte after text can be shifted. buildHeader
 * reads the same lookup, so it needs encode to have set symbolInfo first.
 */
package com.a.a.a.g.text;

import com.syderix.image.markup.InfoEntry;
import com.syderix.image.markup.InfoLookup;
import com.syderix.image.markup.MarkupEncoder;

class Pdf417HighLevelEncoder
{
    /**
     * 0 selects automatic splitting, and 1, 2 or 3 force text, byte or numeric. encode reads it on
     * each call, but reset copies it into currentMode only at construction.
     */
    public int compactionMode = 0;

    private InfoLookup symbolInfo;

    private int[] inputData;

    private int[] codewords;

    private int codewordCount;

    private int currentMode;

    public Pdf417HighLevelEncoder()
    {
        // The buffer is never grown, and appendCodeword indexes it directly, so at most 2700
        // codewords can be appended.
        codewords = new int[2700];

        reset();
    }

    /**
     * Any compactionMode other than 1, 2 or 3 leaves currentMode at text (1).
     */
    private void reset()
    {
        codewordCount = 0;
        inputData = null;
        symbolInfo = null;

        // 1 = text, 2 = byte, 3 = numeric
        switch (compactionMode)
        {
            case 1:
            case 2:
            case 3:
                currentMode = compactionMode;
                if (ExtendedSymbol.loopFlag != 0) break;
                return;
        }

        currentMode = 1;
    }

    public int[] getCodewords()
    {
        return codewords;
    }

    public int getCodewordCount()
    {
        return codewordCount;
    }

    public void encode(MarkupEncoder codeBits)
    {
        inputData = codeBits.getSection(true);
        symbolInfo = codeBits.getSink();

        appendHeader();

        // Any value other than 0 goes to encodeSegment, which appends nothing for values outside 1
        // to 3.
        if (compactionMode == 0)
        {
            encodeAuto(inputData, 0, inputData.length);
            if (ExtendedSymbol.loopFlag == 0) return;
        }

        encodeSegment(inputData, 0, inputData.length, compactionMode);
    }

    private void appendHeader()
    {
        InfoEntry infoEntry = symbolInfo.getByKey(2760704);

        // The header codeword is added only when the entry exists and its state is 0.
        if ((infoEntry != null) && (infoEntry.getState() == 0))
        {
            appendCodeword(Pdf417Codes.HEADER_CODEWORD);
        }
    }

    private void encodeSegment(int[] input, int start, int length, int type)
    {
        int loopFlag = ExtendedSymbol.loopFlag;
        
        switch (type)
        {
case 1: encodeTextRun(input, start, length); if (loopFlag != 0) break; return;
// Type 2 leaves the switch and reaches encodeByteRun below.
case 2: break;
case 3: encodeNumericRun(input, start, length); return;
default: return; }

        encodeByteRun(input, start, length);
        if (loopFlag == 0) return;
        encodeNumericRun(input, start, length);
    }

    /**
     * Greedy scan: at each position, a digit run of 13 or more goes numeric; otherwise a printable
     * run of at least 5 goes text; otherwise the values counted by countOtherRun go to byte mode.
     * For example, 20 digits give digitCount 20 and one numeric run, while "Hi!" gives digitCount
     * 0 and textCount 3, which is under 5, so all three values form a byte run.
     */
    private void encodeAuto(int[] input, int start, int length)
    {
        int loopFlag = ExtendedSymbol.loopFlag;
        currentMode = 1;

        int pos = 0;

        while (pos < length)
        {
            int thisStart = start + pos;
            int thisLength = length - pos;

            int digitCount = countDigitRun(input, thisStart, thisLength);

            choose:
            {
                // Digit runs shorter than 13 are left to the text and byte checks below.
                if (digitCount >= 13)
                {
                    encodeNumericRun(input, thisStart, digitCount);
                    pos += digitCount;
                    if (loopFlag == 0) break choose;
                }

                int textCount = countTextRun(input, thisStart, thisLength);

                if (textCount >= 5)
                {
                    encodeTextRun(input, thisStart, textCount);
                    pos += textCount;
                    if (loopFlag != 0)
                    {
                        int otherCount = countOtherRun(input, thisStart, thisLength);
                        encodeByteRun(input, thisStart, otherCount);
                        pos += otherCount;
                    }
                }
                else
                {
                    int otherCount = countOtherRun(input, thisStart, thisLength);
                    encodeByteRun(input, thisStart, otherCount);
                    pos += otherCount;
                }
            }

            if (loopFlag != 0) break;
        }
    }
    
    private void encodeNumericRun(int[] input, int start, int length)
    {
        currentMode = 3;

        int[] subCodewords = Pdf417NumericCompaction.compactNumeric(
            input, start, length, symbolInfo);

        appendCodeword(Pdf417Codes.NUMERIC_LATCH);
        appendCodewords(subCodewords, false);
    }

    private void encodeTextRun(int[] input, int start, int length)
    {
        currentMode = 1;

        int[] subCodewords = TextCompactor.encodeText(
            input, start, length);

        appendCodeword(Pdf417Codes.TEXT_LATCH);
        appendCodewords(subCodewords, false);
    }

    private void encodeByteRun(int[] input, int start, int length)
    {
        int loopFlag = ExtendedSymbol.loopFlag;
        int[] subCodewords;
        
        // A single value following text is sent with a shift, and currentMode stays at text for
        // the next run.
        if ((length == 1) && (currentMode == 1))
        {
            subCodewords = Pdf417ByteCompaction.compactBytes(
                input, start, length);
            appendCodeword(Pdf417Codes.BYTE_SHIFT);
            if (loopFlag == 0)
            {
                appendCodewords(subCodewords, false);
                return;
            }
        }

        currentMode = 2;

        subCodewords = Pdf417ByteCompaction.compactBytes(
            input, start, length);

        // Lengths that are a multiple of six use BYTE_LATCH_6 (12 bytes give 10 codewords). Other
        // lengths use BYTE_LATCH, and their leftover bytes follow as they are.
        if ((length % 6) == 0)
        {
            appendCodeword(Pdf417Codes.BYTE_LATCH_6);
            if (loopFlag != 0) appendCodeword(Pdf417Codes.BYTE_LATCH);
        }
        else
        {
            appendCodeword(Pdf417Codes.BYTE_LATCH);
        }
        
        appendCodewords(subCodewords, false);
    }

    private int countDigitRun(int[] input, int start, int length)
    {
        int loopFlag = ExtendedSymbol.loopFlag;
        int count = 0;

        // Counts consecutive ASCII digits from start, stopping at the first non-digit or at the
        // end of the range.
        for (int i = 0; (i < length) && ((isDigit(input[start + i])) || loopFlag != 0); i++)
        {
            count++;
            if (loopFlag != 0) break;
        }

        return count;
    }

    private int countTextRun(int[] input, int start, int length)
    {
        int loopFlag = ExtendedSymbol.loopFlag;
        int count = 0;

        // printable characters, stopping where a run of 13 or more digits begins
        for (int i = 0; (i < length) && ((isPrintable(input[start + i])) || loopFlag != 0) &&
                ((!isDigit(input[start + i])) ||
                 (countDigitRun(input, start + i, length - i) < 13) || loopFlag != 0); i++)
        {
            count++;
            if (loopFlag != 0) break;
        }

        return count;
    }

    /**
     * Counts values until one begins a printable run of 5 or more. A printable value whose text
     * run is shorter is counted at once and never reaches the digit check.
     */
    private int countOtherRun(int[] input, int start, int length)
    {
        int loopFlag = ExtendedSymbol.loopFlag;
        int count = 0;

        for (int i = 0; i < length; i++)
        {
            check:
            {
                if (isPrintable(input[start + i]))
                {
                    if (countTextRun(input, start + i, length - i) < 5) break check;
                    if (loopFlag == 0) return count;
                }

                if ((isDigit(input[start + i])) && (countDigitRun(input, start + i, length - i) >= 13) && loopFlag == 0)
                {
                    return count;
                }
            }

            count++;
            if (loopFlag != 0) break;
        }

        return count;
    }

    private boolean isDigit(int input)
    {
        return (input >= '0') && (input <= '9');
    }

    private boolean isPrintable(int input)
    {
        // Accepts 0x20 to 0x7e plus tab, line feed and carriage return.
        return ((input >= 0x20) && (input <= 0x7e)) ||
               (input == '\t') || (input == '\n') || (input == '\r');
    }

    private void appendCodeword(int input)
    {
        codewords[codewordCount++] = input;
    }

    /**
     * With all false, input must be count-prefixed, as the compaction classes return it. With all
     * true, every element is copied, including slot 0.
     */
    private void appendCodewords(int[] input, boolean all)
    {
        int loopFlag = ExtendedSymbol.loopFlag;
        
        if (all)
        {
            for (int i = 0; i < input.length; i++)
            {
                appendCodeword(input[i]);
                if (loopFlag != 0) break;
            }
            if (loopFlag == 0) return;
        }

        // first element holds the number of codewords that follow
        for (int i = 1; i <= input[0]; i++)
        {
            appendCodeword(input[i]);
            if (loopFlag != 0) break;
        }
    }

    /**
     * Returns null when the lookup has no segment entry. The entry value is split into top = value
     * % 100000 and bottom = value / 100000. For example, 200003 gives top 3 and bottom 2; because
     * 2 == 3 - 1, a fifth slot holds the terminator.
     */
    public int[] buildHeader()
    {
        InfoEntry infoEntry = symbolInfo.getSegmentEntry();

        if (infoEntry == null) return null;

        int top = infoEntry.getValue() % 100000;
        int bottom = infoEntry.getValue() / 100000;

        int[] header;

        if (bottom == top - 1)
        {
            header = new int[5];
            header[4] = Pdf417Codes.MACRO_TERMINATOR;
            if (ExtendedSymbol.loopFlag != 0) header = new int[4];
        }
        else
        {
            header = new int[4];
        }

        // A missing time-signature entry leaves 0 in header[3].
        infoEntry = symbolInfo.getTimeSignature();
        int timeSig = 0;

        if (infoEntry != null)
        {
            timeSig = infoEntry.getValue();
        }
                                     
        header[0] = Pdf417Codes.MACRO_CONTROL;
        // Bottom is offset by 100000 and written as two base-900 digits: 100002 gives 111 and 102.
        bottom = (bottom % 100000) + 100000;
        header[1] = bottom / 900;
        header[2] = bottom % 900;
        header[3] = timeSig % 900;

        return header;
    }
}
