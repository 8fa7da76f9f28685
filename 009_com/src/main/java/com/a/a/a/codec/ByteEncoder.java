/*
 * Encodes a run of byte values as codewords. It writes a length header and then each value, each
 * passed through scrambleCodeword keyed on its position; slot 0 of the result holds the count of
 * codewords written.
 */
package com.a.a.a.codec;

class ByteEncoder {
    public static int[] encodeByteCompaction(int[] input, int start, int length) {
        int flag = MatrixSymbolWriter.breakFlag;
        int[] bin2 = new int[length * 2 + 3];
        int pos = 0;
        if (length < 250) {
            pos++;
            bin2[pos] = scrambleCodeword(length, start + 2);
        }
        // Lengths from 250 to 1555 take two codewords: for example, 300 gives 300/250+249 = 250
        // and 300%250 = 50. Lengths of 1556 or more get no header at all.
        if ((length >= 250 || flag != 0) && length < 1556) {
            // longer lengths take two codewords
            pos++;
            bin2[pos] = scrambleCodeword(length / 250 + 249, start + 2);
            pos++;
            bin2[pos] = scrambleCodeword(length % 250, start + 3);
        }
        int header = length < 250 ? 2 : 3;
        for (int i = 0; i < length; i++) {
            pos++;
            bin2[pos] = scrambleCodeword(input[start + i], start + header + i + 1);
            if (flag != 0) {
                break;
            }
        }
        bin2[0] = pos;
        return bin2;
    }

    private static int scrambleCodeword(int codeword, int position) {
        // Precedence makes this codeword + (149*position % 255) + 1. For example, 65 at position 3
        // gives 65+192+1 = 258, which wraps to 2.
        int scrambled = codeword + 149 * position % 255 + 1;
        if (scrambled > 255) {
            return scrambled - 256;
        }
        return scrambled;
    }
}
