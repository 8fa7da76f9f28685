package com.a.a.a.g.text;

/** PDF417 function codewords. */
class Pdf417Codes {
    static final int TEXT_LATCH = 900;
    static final int BYTE_LATCH = 901;
    static final int NUMERIC_LATCH = 902;
    static final int BYTE_SHIFT = 913;
    static final int BYTE_LATCH_6 = 924;
    /** reader initialisation */
    static final int HEADER_CODEWORD = 921;
    static final int MACRO_TERMINATOR = 922;
    static final int MACRO_CONTROL = 928;
}
