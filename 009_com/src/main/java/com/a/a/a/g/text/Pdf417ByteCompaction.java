/*
 * Packs a run of byte values into base-900 codewords. Each full group of six values is read as one
 * base-256 number and written as five codewords, most significant first. A remainder of fewer than
 * six values is copied through unchanged, and slot 0 of the result holds how many codewords
 * follow.
 */
package com.a.a.a.g.text;

import com.solronia.unsigned.BigUnsigned;

class Pdf417ByteCompaction
{
    public static int[] compactBytes(int[] input, int start, int length)
    {
        int loopFlag = ExtendedSymbol.loopFlag;
        // Sized length + 1 because a group of six inputs yields five codewords and leftovers yield
        // one each, so the output never exceeds the input count; slot 0 is kept for the count.
        int[] output = new int[length + 1];
        int groupCount = length / 6;
        int leftover = length % 6;
        int pos = 0;

        // every 6 bytes become 5 base-900 codewords
        for (int i = 0; i < groupCount; i++)
        {
            BigUnsigned total = new BigUnsigned();

            for (int x = 0; x < 6; x++)
            {
                total = BigUnsigned.add(BigUnsigned.multiply(total, new BigUnsigned(256L)),
                                        new BigUnsigned(input[start + i * 6 + x]));
                if (loopFlag != 0) break;
            }

            int[] group = new int[5];

            for (int x = 0; x < group.length; x++)
            {
                // Digits come out least significant first: a total of 901 gives 1, 1, 0, 0, 0,
                // which the reversal below writes as 0, 0, 0, 1, 1.
                group[x] = BigUnsigned.remainder(total, 900);
                total = BigUnsigned.divide(total, 900);
                if (loopFlag != 0) break;
            }

            for (int x = 0; x < 5; x++)
            {
                output[++pos] = group[4 - x];
                if (loopFlag != 0) break;
            }

            if (loopFlag != 0) break;
        }
                
        for (int i = 0; i < leftover; i++)
        {
            output[++pos] = input[start + length - leftover + i];
            if (loopFlag != 0) break;
        }

        output[0] = pos;

        return output;
    }
}
