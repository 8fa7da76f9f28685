package com.a.a.a.codec;

import com.solronia.unsigned.ErrorCorrectionEncoder;

/**
 * Data Matrix (ECC 200) codewords, padding and Reed-Solomon error correction.
 */
class EncodingConstants {
    static final int BUFFER_SIZE = 8000;

    static final int LATCH_UPPER = 230;   // C40
    static final int LATCH_ASCII = 231;   // Base 256
    static final int FLAG = 232;          // FNC1
    static final int ECI_MARKER = 233;    // structured append
    static final int SPECIAL_A = 234;     // reader programming
    static final int SPECIAL_B = 236;     // 05 macro
    static final int SPECIAL_C = 237;     // 06 macro
    static final int LATCH_PUNCT = 238;   // ANSI X12
    static final int LATCH_MIXED = 239;   // Text
    static final int LATCH_SIXBIT = 240;  // EDIFACT
    static final int PAD = 129;

    /**
     * Fills the data up to capacity: the first pad is 129, later pads are 129 randomised with the
     * 253-state algorithm of the pad's position.
     */
    int[] padCodewords(int[] data, int capacity) {
        if (data.length >= capacity) return data;
        int[] out = new int[capacity];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = PAD;
        for (int i = data.length + 1; i < capacity; i++) {
            int position = i + 1;
            int pseudo = ((149 * position) % 253) + 1;
            int v = PAD + pseudo;
            out[i] = (v <= 254) ? v : v - 254;
        }
        return out;
    }

    /**
     * Appends the error correction codewords: the data is split into interleaved blocks (every
     * blocks-th codeword), each gets eccTotal/blocks codewords over GF(256) with the polynomial
     * 301, and the codewords are interleaved back the same way.
     */
    int[] addErrorCorrection(int[] data, int eccTotal, int blocks) {
        if (blocks < 1) blocks = 1;
        int eccPerBlock = eccTotal / blocks;
        int[] out = new int[data.length + eccTotal];
        System.arraycopy(data, 0, out, 0, data.length);
        ErrorCorrectionEncoder rs = new ErrorCorrectionEncoder();
        for (int b = 0; b < blocks; b++) {
            int count = 0;
            for (int i = b; i < data.length; i += blocks) count++;
            int[] block = new int[count + eccPerBlock + 1];
            int k = 0;
            for (int i = b; i < data.length; i += blocks) block[k++] = data[i];
            rs.encodeBlock(block, count, eccPerBlock, 256, 301);
            for (int e = 0; e < eccPerBlock; e++) {
                out[data.length + b + e * blocks] = block[count + e];
            }
        }
        return out;
    }
}
