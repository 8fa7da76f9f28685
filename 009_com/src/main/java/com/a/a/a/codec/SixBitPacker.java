package com.a.a.a.codec;

import com.syderix.lib.core.symbols.Barcode;

// Encodes values using 6-bit encoding.
// Output values are bytes between 0 and 255.
// The first value is number of output values.
class SixBitPacker {

    /**
     * Returns 8-bit bytes with the count at index 0. Every four 6-bit values fill three bytes.
     */
    public static int[] packSixBit(int[] inputValues, int start, int length) {
        int breakFlag = MatrixSymbolWriter.breakFlag;

        // temp array used to hold the replacement values
        int[] values = new int[length * 4]; // Worst case size

        // the number of values in the above array
        int numValues = 0;

        for (int i = 0; i < length; i++) {
            int inputValue = inputValues[start + i];
            values[numValues++] = sixBitValue(inputValue);
            if (breakFlag != 0) break;
        }
        // end of loop, numValues now contains the number of values in the temp array
        values[numValues++] = 31;

        // pad with zeroes until there is enough
        int offset4 = (4 - ((length + 1) % 4)) % 4;
        for (int i = 0; i < offset4; i++) {
            values[numValues++] = 0;
            if (breakFlag != 0) break;
        }

        // Now we can output the correct number of 6 bit values into 8 bit bytes, with a count
        // into values_data[0]
        int[] values_data = new int[numValues + 1]; // This is the worst case, could be smaller
        int count = 0;
        for (int i = 0; i < (numValues / 4); i++) {
            // This packs four 6-bit values into 24 bits. For example, (1, 2, 3, 4) gives 0x042,
            // 0x0C4 split into the bytes 0x04, 0x20, 0xC4.
            int t = (values[i * 4] << 18) + (values[i * 4 + 1] << 12) + (values[i * 4 + 2] << 6) + values[i * 4 + 3];

            values_data[++count] = ((t >> 16) & 0xFF);
            values_data[++count] = ((t >> 8) & 0xFF);
            values_data[++count] = (t & 0xFF);
            if (breakFlag != 0) break;
        }

        values_data[0] = count;

        if (Barcode.created != 0) {
            breakFlag++;
            MatrixSymbolWriter.breakFlag = breakFlag;
        }
        return values_data;
    }

    // calculates for 6 bit value of a data Code Word
    private static int sixBitValue(int codeLetter) {
        // 64..94 folds down to 0..30 and 32..63 stays as it is. Everything else becomes 0.
        if ((codeLetter >= 64) && (codeLetter <= 94)) {
            return codeLetter - 64;
        } else if ((codeLetter >= 32) && (codeLetter <= 63)) {
            return codeLetter;
        } else {
            return 0;
        }
    }
}
