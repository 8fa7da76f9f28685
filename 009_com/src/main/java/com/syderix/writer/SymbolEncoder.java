package com.syderix.writer;

/**
 * DataBar Expanded: encode turns the element string (application identifiers and values) into
 * symbol character values, toSymbols turns those into element widths (BlockCodec).
 */
class SymbolEncoder {
    static int[] encode(int[] data) {
        return BlockCodec.decode(data);
    }

    static int[] toSymbols(int[] values) {
        return BlockCodec.encode(values);
    }
}
