/*
 * Builds one codeword stream for a section. encode fetches the values and an info source from the
 * MarkupEncoder and writes up to three header parts: a special code chosen from the source, a size
 * and length block, and an optional flag. It then encodes everything in the fixed mode held in
 * mode (1 to 6), or, when mode is 0, walks the input choosing modes as it goes. On that automatic
 * path a count method for the current mode measures how far the mode should run and switches
 * currentMode when chooseMode's cost estimate favours another mode; the matching emit method then
 * writes a latch codeword (none for mode 1) and the helper encoder's output. Every codeword goes
 * through addCode into buffer, and getBuffer with getLength expose the result.
 */
package com.a.a.a.codec;

import com.syderix.image.markup.InfoEntry;
import com.syderix.image.markup.InfoLookup;
import com.syderix.image.markup.MarkupEncoder;

// Implements message segment encoder for supported modes
class SegmentEncoder {

    /**
     * 0 asks for automatic mode choice and 1 to 6 force one mode for the whole section; set it
     * before encode, because the constructor's reset has already run with 0.
     */
    public int mode;
    /**
     * Fixed capacity: addCode writes without a bound check, so a stream longer than BUFFER_SIZE
     * throws ArrayIndexOutOfBoundsException.
     */
    private int[] buffer = new int[EncodingConstants.BUFFER_SIZE];
    /**
     * Count of codewords written and the next write index; encode does not clear it, so a second
     * encode appends after the first stream.
     */
    private int length;
    private int[] data;
    private InfoLookup source;
    /**
     * Mode in effect during the automatic path; the count methods change it, and chooseMode prices
     * switches relative to it.
     */
    private int currentMode;

    public SegmentEncoder() {
        mode = 0;
        resetState();
    }

    /**
     * Called only from the constructor, where mode is still 0, so currentMode starts at 1; a mode
     * of 1 to 6 would be copied instead.
     */
    private void resetState() {
        length = 0;
        data = null;
        source = null;

        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                currentMode = mode;
                if (MatrixSymbolWriter.breakFlag != 0) break;
                return;
            default:
        }

        // default to mode 1
        currentMode = 1;
    }

    public int[] getBuffer() {
        return buffer;
    }

    public int getLength() {
        return length;
    }

    public void encode(MarkupEncoder sectionData) {
        // source must be assigned before the header writers run, because writeEciHeader and
        // writeLengthHeader read it.
        data = sectionData.getSection(true);
        source = sectionData.getSink();

        // mode 0 selects the mode automatically
        if (this.mode == 0) {
            encodeLoop(data, 0, data.length, sectionData);
            if (MatrixSymbolWriter.breakFlag == 0) {
                return;
            }
        }
        // A mode outside 1 to 6 reaches the default case and leaves only the header codewords.
        encodeWithMode(data, 0, data.length, this.mode, sectionData);
    }

    // encodes all data in one fixed mode
    private void encodeWithMode(int[] values, int offset, int length, int mode, MarkupEncoder sectionEncoder) {
        int breakFlag = MatrixSymbolWriter.breakFlag;

        // Header order is fixed: special code, then the size and length block, then the flag, all
        // ahead of any latch or data.
        writeEciHeader();
        writeLengthHeader();
        writeFlagIfSet(sectionEncoder);

        // With breakFlag zero each case returns after its emitter, so exactly one mode encodes the
        // whole input.
        switch (mode) {

            case 1:
                emitNumeric(values, offset, length);
                if (breakFlag == 0) {
                    return;
                }

            case 2:
                emitUpper(values, offset, length);
                if (breakFlag == 0) {
                    return;
                }

            case 3:
                emitMixed(values, offset, length);
                if (breakFlag == 0) {
                    return;
                }

            case 4:
                emitPunct(values, offset, length);
                if (breakFlag == 0) {
                    return;
                }

            case 5:
                emitSixBit(values, offset, length);
                if (breakFlag == 0) {
                    return;
                }

            case 6:
                emitAscii(values, offset, length);
                break;

            default:
                break;
        }
    }

    /**
     * Splits the input into runs. Each pass asks the count method of the current mode how many
     * values to take, emits that many in the mode, and advances i; the count method may already
     * have set currentMode for the next run. Because encode passes a start of 0, the offsets
     * handed to the count methods are also absolute indices bounded by maxInputValues.
     */
    private void encodeLoop(int[] values, int start, int maxInputValues, MarkupEncoder sectionElement) {
        int i = 0;
        int breakFlag = MatrixSymbolWriter.breakFlag;

        writeEciHeader();
        writeLengthHeader();
        writeFlagIfSet(sectionElement);

        // Mode 1 is the starting state, so the first run needs no latch, and emitNumeric writes
        // none.
        currentMode = 1;

        // main loop
        while (i < maxInputValues) {
            int offset = start + i;
            int remaining = maxInputValues - i;
            int count = 0;

            switch (currentMode) {
                case 1:
                    count = countDigits(values, offset, maxInputValues);
                    // The emit uses the mode of this case even after the count method has stored
                    // the next mode, so a switch takes effect on the next pass.
                    emitNumeric(values, offset, count);
                    if (breakFlag == 0) break;

                case 2:
                    count = countNonUpper(values, offset, maxInputValues);
                    emitUpper(values, offset, count);
                    if (breakFlag == 0) break;

                case 3:
                    count = countNonLower(values, offset, maxInputValues);
                    emitMixed(values, offset, count);
                    if (breakFlag == 0) break;

                case 4:
                    count = countNonPunct(values, offset, maxInputValues);
                    emitPunct(values, offset, count);
                    if (breakFlag == 0) break;

                case 5:
                    count = countNonPrintable(values, offset, maxInputValues);
                    emitSixBit(values, offset, count);
                    if (breakFlag == 0) break;

                case 6:
                    count = countAll(values, offset, maxInputValues);
                    emitAscii(values, offset, count);
                    break;

                default:
                    break;
            }

            // A count can be zero when the count method switches modes at the very first value; i
            // then stays put and the next pass starts in the new mode.
            i += count;
            if (breakFlag != 0) break;
        }
    }

    private void writeEciHeader() {
        // Only the first of the three keys whose entry has flag 0 is used, so at most one special
        // codeword is written.
        InfoEntry primaryInfo = source.get(2760704);
        if (primaryInfo != null && (primaryInfo.getFlag() == 0)) {
            addCode(EncodingConstants.SPECIAL_A);
        } else {
            primaryInfo = source.get(2760705);
            if (primaryInfo != null && (primaryInfo.getFlag() == 0)) {
                addCode(EncodingConstants.SPECIAL_B);
            } else {
                primaryInfo = source.get(2760706);
                if (primaryInfo != null && (primaryInfo.getFlag() == 0)) {
                    addCode(EncodingConstants.SPECIAL_C);
                }
            }
        }
    }

    private void writeLengthHeader() {
        // Without a size entry nothing is written, including the message length pair.
        InfoEntry sizeInfo = source.getSize();
        if (sizeInfo == null) return;

        // The size value holds rows in its high 16 bits and columns in its low 16. For 20 rows and
        // 22 columns the codeword is (20 % 16) << 4 = 64 plus 16 - (21 % 16) = 11, giving 75; zero
        // columns give 16 - (-1) = 17, because Java's remainder keeps the sign.
        int numRows = (sizeInfo.getValue() >> 16) & 0xFFFF;
        int numColumns = sizeInfo.getValue() & 0xFFFF;

        int secondaryCodeword = 0;
        secondaryCodeword += ((numRows % 16) << 4);
        secondaryCodeword += (16 - ((numColumns - 1) % 16));

        addCode(EncodingConstants.ECI_MARKER);
        addCode(secondaryCodeword);
        InfoEntry countInfo = source.getCount();
        int messageLength = 0;
        if (countInfo != null) {
            messageLength = countInfo.getValue();
        }
        // The length is written as two base-254 digits, each plus one: 300 gives 2 and 47, and a
        // missing count gives 1 and 1.
        int primaryCodeword = (messageLength / 254) + 1;
        secondaryCodeword = (messageLength % 254) + 1;

        addCode(primaryCodeword);
        addCode(secondaryCodeword);
    }

    private void writeFlagIfSet(MarkupEncoder sectionElement) {
        if (sectionElement.getOptions().isEnabled()) {
            addCode(EncodingConstants.FLAG);
        }
    }

    private void emitNumeric(int[] values, int offset, int count) {
        int[] results;
        // Every emitter hands appendCodes(false) an array whose element 0 is the count; this is
        // the only emitter that adds no latch, since mode 1 is the start state.
        results = TextEncoder.encodeTextCompaction(values, offset, count, source);
        appendCodes(results, false);
    }

    private void emitUpper(int[] values, int offset, int count) {
        int[] results = UpperTextEncoder.encodeUpper(values, offset, count, source);
        // The latch is added after the helper runs but before its output is appended, so it comes
        // before the data in the buffer.
        addCode(EncodingConstants.LATCH_UPPER);
        appendCodes(results, false);
    }

    private void emitMixed(int[] values, int offset, int count) {
        int[] results = MixedTextEncoder.encodeMixed(values, offset, count, source);
        addCode(EncodingConstants.LATCH_MIXED);
        appendCodes(results, false);
    }

    private void emitPunct(int[] values, int offset, int count) {

        int[] results = TripletCompactor.encodeTriplets(values, offset, count);
        addCode(EncodingConstants.LATCH_PUNCT);
        appendCodes(results, false);
    }

    private void emitSixBit(int[] values, int offset, int count) {
        // packSixBit can increase MatrixSymbolWriter.breakFlag; methods that copied breakFlag into
        // a local keep the earlier value for the rest of their call.
        int[] results = SixBitPacker.packSixBit(values, offset, count);
        addCode(EncodingConstants.LATCH_SIXBIT);
        appendCodes(results, false);
    }

    private void emitAscii(int[] values, int offset, int count) {
        int[] results;
        results = ByteEncoder.encodeByteCompaction(values, offset, count);
        addCode(EncodingConstants.LATCH_ASCII);
        appendCodes(results, false);
    }

    // Counts the values that stay in mode 1 before another mode becomes cheaper;
    // a pair of digits is consumed as one step.
    private int countDigits(int[] values, int start, int maxInputValues) {
        int i = start;
        int breakFlag = MatrixSymbolWriter.breakFlag;

        // main loop
        while (i < maxInputValues) {
            digitPair:
            {
                // A pair of digits is taken without asking chooseMode: i moves one here and one
                // more below. Any other position, a lone digit included, asks chooseMode, and a
                // different answer ends the run before that value is consumed; "12ab" takes 1 and
                // 2 in one step, then asks at 'a'.
                if ((i < (maxInputValues - 1)) && isDigit(values[i]) && isDigit(values[i + 1])) {
                    ++i;
                    if (breakFlag == 0) break digitPair;
                }
                int t = chooseMode(values, i, maxInputValues);
                if (t != currentMode) {
                    currentMode = t;
                    if (breakFlag == 0) {
                        break;
                    }
                }
            }
            ++i;
            if (breakFlag != 0) break;
        }

        // Returns how many values were consumed from start, which encodeLoop adds to i.
        return i - start;
    }

    private int countNonUpper(int[] values, int start, int maxInputValues) {
        int i = start;
        int breakFlag = MatrixSymbolWriter.breakFlag;
        while (i < maxInputValues) {
            // Space, digits and uppercase, the one-value set of UpperTextEncoder, are taken with
            // no cost check; any other value is kept only while chooseMode still returns the
            // current mode.
            if (!(isUpperOrDigit(values[i]))) {
                int t = chooseMode(values, i, maxInputValues);
                if (t != currentMode) {
                    currentMode = t;
                    if (breakFlag == 0) {
                        break;
                    }
                }
            }
            ++i;
            if (breakFlag != 0) break;
        }

        return i - start;
    }

    private int countNonLower(int[] values, int start, int maxInputValues) {
        int i = start;
        int breakFlag = MatrixSymbolWriter.breakFlag;

        while (i < maxInputValues) {
            // The freely taken set here is space, digits and lowercase, matching the one-value set
            // of MixedTextEncoder.
            if (!(isLowerOrDigit(values[i]))) {
                int t = chooseMode(values, i, maxInputValues);
                if (t != currentMode) {
                    currentMode = t;
                    if (breakFlag == 0) {
                        break;
                    }
                }
            }
            ++i;
            if (breakFlag != 0) break;
        }

        return i - start;
    }

    private int countNonPunct(int[] values, int start, int maxInputValues) {
        int i = start;
        int breakFlag = MatrixSymbolWriter.breakFlag;

        while (i < maxInputValues) {
            if (!(isPunctuation(values[i]))) {
                int t = chooseMode(values, i, maxInputValues);
                if (t != currentMode) {
                    currentMode = t;
                    if (breakFlag == 0) {
                        break;
                    }
                }
            }
            ++i;
            if (breakFlag != 0) break;
        }

        return i - start;
    }

    private int countNonPrintable(int[] values, int start, int maxInputValues) {
        int i = start;
        int breakFlag = MatrixSymbolWriter.breakFlag;

        while (i < maxInputValues) {
            // The freely taken range 0x20..0x5E is the one that sixBitValue maps to distinct 6-bit
            // values: 32..63 stay as they are and 64..94 become 0..30.
            if (!(isPrintableAscii((values[i])))) {
                int t = chooseMode(values, i, maxInputValues);
                if (t != currentMode) {
                    currentMode = t;
                    if (breakFlag == 0) {
                        break;
                    }
                }
            }
            ++i;
            if (breakFlag != 0) break;
        }

        return i - start;
    }

    private int countAll(int[] values, int start, int maxInputValues) {
        int i = start;
        int breakFlag = MatrixSymbolWriter.breakFlag;

        while (i < maxInputValues) {
            // Every value here goes through chooseMode, so a run in this mode ends as soon as
            // another mode is priced lower.
            int t = chooseMode(values, i, maxInputValues);
            if (t != currentMode) {
                currentMode = t;
                if (breakFlag == 0) {
                    break;
                }
            }
            ++i;
            if (breakFlag != 0) break;
        }

        return i - start;
    }

    /**
     * Estimates the cost, in codewords, of staying in or moving to each mode for the values from
     * startPos onward. Once at least four values are read, it returns the first mode that beats
     * the rest by the one-codeword switching margin; if the input ends first, it compares the
     * truncated costs without that margin.
     */
    private int chooseMode(int[] values, int startPos, int maxInputValues) {

        // Costs of encoding the following values in each of the six modes
        int i = startPos;
        int breakFlag = MatrixSymbolWriter.breakFlag;

        float cost1, cost2, cost3, cost4, cost5, cost6;
        // The starting costs price the latch. From mode 1, modes 2 to 5 cost 1 and mode 6 costs
        // 1.25; from another mode, returning to 1 costs 1, the rest cost 2 (mode 6 costs 2.25) and
        // the current mode costs 0.
        if (currentMode == 1) {
            cost1 = 0.0f;
            cost2 = 1.0f;
            cost3 = 1.0f;
            cost4 = 1.0f;
            cost5 = 1.0f;
            cost6 = 1.25f;
        } else {
            cost1 = 1.0f;
            cost2 = cost3 = cost4 = cost5 = 2.0f;
            cost6 = 2.25f;
            switch (currentMode) {
                case 2:
                    cost2 = 0.0f;
                    if (breakFlag == 0) break;

                case 3:
                    cost3 = 0.0f;
                    if (breakFlag == 0) break;

                case 4:
                    cost4 = 0.0f;
                    if (breakFlag == 0) break;

                case 5:
                    cost5 = 0.0f;
                    if (breakFlag == 0) break;

                case 6:
                    cost6 = 0.0f;
            }
        }

        // main loop
        while (i < maxInputValues) {
            int t = values[i++];
            numericCost:
            {
                if (isDigit(t)) {
                    // A digit costs half a codeword; any other value adds floor(cost1) plus 1
                    // (plus 2 for a high byte), roughly doubling the cost, so from 0 three letters
                    // give 1, 3 and then 7.
                    cost1 += 0.5f;
                    if (breakFlag == 0) break numericCost;
                }
                if (isHighBit(t)) {
                    cost1 += (float) Math.floor(cost1) + 2.0f;
                    if (breakFlag != 0) cost1 += (float) Math.floor(cost1) + 1.0f;
                } else {
                    cost1 += (float) Math.floor(cost1) + 1.0f;
                }
            }

            upperCost:
            {
                if (isUpperOrDigit(t)) {
                    // Fitting values cost 2/3 because three 40-ary values share two codewords;
                    // other values cost 4/3, and high bytes 8/3.
                    cost2 += 2.0f / 3.0f;
                    if (breakFlag == 0) break upperCost;
                }
                if (isHighBit(t)) {
                    cost2 += 8.0f / 3.0f;
                    if (breakFlag != 0) cost2 += 4.0f / 3.0f;
                } else {
                    cost2 += 4.0f / 3.0f;
                }
            }

            lowerCost:
            {
                if (isLowerOrDigit(t)) {
                    cost3 += 2.0f / 3.0f;
                    if (breakFlag == 0) break lowerCost;
                }
                if (isHighBit(t)) {
                    cost3 += 8.0f / 3.0f;
                    if (breakFlag != 0) cost3 += 4.0f / 3.0f;
                } else {
                    cost3 += 4.0f / 3.0f;
                }
            }

            punctCost:
            {
                if (isPunctuation(t)) {
                    cost4 += 2.0f / 3.0f;
                    if (breakFlag == 0) break punctCost;
                }
                if (isHighBit(t)) {
                    cost4 += 13.0f / 3.0f;
                    if (breakFlag != 0) cost4 += 10.0f / 3.0f;
                } else {
                    cost4 += 10.0f / 3.0f;
                }
            }

            printableCost:
            {
                if (isPrintableAscii(t)) {
                    // Fitting values cost 3/4 because packSixBit stores four 6-bit values in three
                    // bytes.
                    cost5 += 3.0f / 4.0f;
                    if (breakFlag == 0) break printableCost;
                }
                if (isHighBit(t)) {
                    cost5 += 17.0f / 4.0f;
                    if (breakFlag != 0) cost5 += 13.0f / 4.0f;
                } else {
                    cost5 += 13.0f / 4.0f;
                }
            }

            // Mode 6 costs one codeword per value, or four for a value equal to one of the header
            // codeword constants.
            if (isSpecialMode(t)) {
                cost6 += 4;
                if (breakFlag != 0) cost6 += 1.0f;
            } else {
                cost6 += 1.0f;
            }

            // After four values, compare costs including one codeword to switch
            if (i - startPos >= 4) {
                float cur = cost1;
                float minCost = cur + 1.0f;
                if (minCost <= cost2 && minCost <= cost3 && minCost <= cost4 && minCost <= cost5 && minCost <= cost6) {
                    return 1;
                }
                cur = cost6;
                minCost = cur + 1.0f;

                if (minCost <= cost1) {
                    if (minCost < cost2) {
                        if (minCost < cost3) {
                            if (minCost < cost4) {
                                if (minCost < cost5) {
                                    return 6;
                                }
                            }
                        }
                    }
                }

                cur = cost5;
                minCost = cur + 1.0f;
                if (minCost < cost1) {
                    if (minCost < cost2) {
                        if (minCost < cost3) {
                            if (minCost < cost4) {
                                if (minCost < cost6) {
                                    return 5;
                                }
                            }
                        }
                    }
                }

                cur = cost3;
                minCost = cur + 1.0f;
                if (minCost < cost1) {
                    if (minCost < cost2) {
                        if (minCost < cost4) {
                            if (minCost < cost5) {
                                if (minCost < cost6) {
                                    return 3;
                                }
                            }
                        }
                    }
                }

                cur = cost4;
                minCost = cur + 1.0f;
                if (minCost < cost1) {
                    if (minCost < cost2) {
                        if (minCost < cost3) {
                            if (minCost < cost5) {
                                if (minCost < cost6) {
                                    return 4;
                                }
                            }
                        }
                    }
                }

                cur = cost2;
                minCost = cur + 1.0f;
                if (minCost < cost1) {
                    if (minCost < cost3) {
                        if (minCost < cost5) {
                            if (minCost < cost6) {
                                if (minCost <= cost4) {
                                    return 2;
                                }
                            }
                        }
                    }
                }
            }
            if (breakFlag != 0) break;
        }
        // For "ABCD" starting in mode 1, the four-value check finds no winner (cost1 15, cost2 and
        // cost4 about 3.67, cost5 4, cost6 5.25, cost3 about 6.33); if the input ends there, the
        // truncated values 15, 3, 6, 3, 4, 5 fail every test and mode 2 is returned.
        int[] resultInt = new int[6];
        resultInt[0] = (int) cost1;
        resultInt[1] = (int) cost2;
        resultInt[2] = (int) cost3;
        resultInt[3] = (int) cost4;
        resultInt[4] = (int) cost5;
        resultInt[5] = (int) cost6;

        if (resultInt[0] <= resultInt[1] && resultInt[0] <= resultInt[2] && resultInt[0] <= resultInt[3] && resultInt[0] <= resultInt[4] && resultInt[0] <= resultInt[5]) {
            return 1;
        }
        if (resultInt[5] < resultInt[0] && resultInt[5] < resultInt[1] && resultInt[5] < resultInt[2] && resultInt[5] < resultInt[3] && resultInt[5] < resultInt[4]) {
            return 6;
        }
        if (resultInt[4] < resultInt[0] && resultInt[4] < resultInt[1] && resultInt[4] < resultInt[2] && resultInt[4] < resultInt[3] && resultInt[4] < resultInt[5]) {
            return 5;
        }
        if (resultInt[2] < resultInt[0] && resultInt[2] < resultInt[1] && resultInt[2] < resultInt[3] && resultInt[2] < resultInt[4] && resultInt[2] < resultInt[5]) {
            return 3;
        }
        if (resultInt[3] < resultInt[0] && resultInt[3] < resultInt[1] && resultInt[3] < resultInt[2] && resultInt[3] < resultInt[4] && resultInt[3] < resultInt[5]) {
            return 4;
        }
        // Mode 2 is the fallback when no other test passes, which covers ties among the costs of
        // modes 2 to 6.
        return 2;

    }

    // ctype("digit")
    private boolean isDigit(int val) {
        return ((val >= 0x30) && (val <= 0x39));
    }

    // 0x80..0xFF
    private boolean isHighBit(int val) {
        return ((val >= 0x80) && (val <= 0xff));
    }

    // (ctype("digit") || ctype("upper") || ctype("space"))
    private boolean isUpperOrDigit(int val) {
        return (((val >= 0x30) && (val <= 0x39)) ||
                ((val >= 0x41) && (val <= 0x5a)) ||
                (val == 0x20));
    }

    // (ctype("digit") || ctype("lower") || ctype("space"))
    private boolean isLowerOrDigit(int val) {
        return (((val >= 0x30) && (val <= 0x39)) ||
                ((val >= 0x61) && (val <= 0x7a)) ||
                (val == 0x20));
    }

    // digit, uppercase letter, space, CR, '*' or '>'
    private boolean isPunctuation(int val) {
        return (((val >= 0x30) && (val <= 0x39)) ||
                ((val >= 0x41) && (val <= 0x5a)) ||
                ((val == 0x20) || (val == 0x0D) || (val == 0x2a) || (val == 0x3e)));
    }

    // 0x20..0x5E
    private boolean isPrintableAscii(int val) {
        return ((val >= 0x20) && (val <= 0x5e));
    }

    // one of the special header codewords
    private boolean isSpecialMode(int val) {
        return ((val == EncodingConstants.FLAG) || (val == EncodingConstants.ECI_MARKER) || (val == EncodingConstants.SPECIAL_A));
    }

    // Appends one codeword to the buffer
    private void addCode(int inputValues) {
        buffer[length++] = inputValues;
    }

    // Appends the whole array, or the values counted by codes[0] that follow it
    private void appendCodes(int[] codes, boolean notFirst) {
        int breakFlag = MatrixSymbolWriter.breakFlag;
        if (notFirst) {
            for (int i = 0; i < codes.length; i++) {
                addCode(codes[i]);
                if (breakFlag != 0) break;
            }
            if (breakFlag == 0) {
                return;
            }
        }
        // Element 0 is the count, so any entries past codes[codes[0]] are ignored; every caller in
        // this class passes false.
        for (int i = 1; i <= codes[0]; i++) {
            addCode(codes[i]);
            if (breakFlag != 0) break;
        }
    }
}
