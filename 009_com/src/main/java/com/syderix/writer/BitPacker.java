package com.syderix.writer;

/** Turns a character value into its element widths (the DataBar widths routine). */
class BitPacker {
    static int[] pack(int value, int modules, int elements, int maxWidth, boolean noNarrow) {
        return WidthCalculator.getWidths(value, modules, elements, maxWidth, noNarrow);
    }
}
