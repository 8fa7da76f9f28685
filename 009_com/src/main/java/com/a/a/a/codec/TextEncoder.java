/*
 * Turns a run of input values into codewords; slot 0 of the result holds how many follow. For each
 * position it first appends any codewords its InfoLookup entry yields, then encodes the value
 * itself as a digit pair, a value below 128, or the 232 marker.
 */
package com.a.a.a.codec;

import com.syderix.image.core.markup.CharInfo;
import com.syderix.image.markup.InfoLookup;

class TextEncoder {
    static int[] encodeTextCompaction(int[] input_data, int start, int length, InfoLookup lookup) {
        int flag = MatrixSymbolWriter.breakFlag;
        int[] bin = new int[length + 1 + 10];
        int pos = 0;
        for (int i = 0; i < length; i++) {
            CharInfo CharInfo = lookup.getInfo(start + i);
            if (CharInfo != null) {
                int[] ci_bin = CodewordTable.toCodewords(CharInfo.getValue());
                System.arraycopy(ci_bin, 0, bin, pos + 1, ci_bin.length);
                pos += ci_bin.length;
            }
            // For example, '4','2' (52, 50) becomes (4*10+2)+130 = 172. The i++ then skips the
            // second digit, including its lookup entry.
            if (i < length - 1 && input_data[start + i] >= 48 && input_data[start + i] <= 57 && input_data[start + i + 1] >= 48 && input_data[start + i + 1] <= 57) {
                // a pair of digits shares one codeword
                int code = (input_data[start + i] - 48) * 10 + (input_data[start + i + 1] - 48);
                pos++;
                bin[pos] = code + 130;
                i++;
                if (flag == 0) {
                    continue;
                }
            }
            // Values below 128 are stored plus one, so 'A' (65) becomes 66; larger values add
            // nothing here.
            if (input_data[start + i] < 128) {
                pos++;
                bin[pos] = input_data[start + i] + 1;
            }
            if (input_data[start + i] >= 1704194 && input_data[start + i] <= 1704199) {
                pos++;
                bin[pos] = 232;
            }
            if (flag != 0) {
                break;
            }
        }
        bin[0] = pos;
        return bin;
    }
}
