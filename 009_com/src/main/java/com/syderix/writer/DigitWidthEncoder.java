package com.syderix.writer;

/** The element widths of a DataBar Limited symbol for its 13 digits (BigIntCodec). */
class DigitWidthEncoder {
    static int[] encode(int[] digits, boolean includeChecksum) {
        return BigIntCodec.encode(digits, includeChecksum);
    }
}
