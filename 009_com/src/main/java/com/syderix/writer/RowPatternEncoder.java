package com.syderix.writer;

/** DataBar Expanded Stacked: the same character values and widths as SymbolEncoder. */
class RowPatternEncoder {
    static int[] encode(int[] data) {
        return SymbolEncoder.encode(data);
    }

    static int[] toWidths(int[] values) {
        return SymbolEncoder.toSymbols(values);
    }
}
