package com.a.a.a.codec;

/** The Data Matrix ECI designator codewords: 241 and one to three codewords for the number. */
class CodewordTable {
    static int[] encode(int eci) {
        if (eci < 127) {
            return new int[]{241, eci + 1};
        }
        if (eci < 16383) {
            return new int[]{241, (eci - 127) / 254 + 128, (eci - 127) % 254 + 1};
        }
        int v = eci - 16383;
        return new int[]{241, v / 64516 + 192, (v / 254) % 254 + 1, v % 254 + 1};
    }

    static int[] toCodewords(int eci) {
        return encode(eci);
    }
}
