/*
 * Converts a run of ASCII digits to base-900 codewords. Each full group of 44 digits is prefixed
 * with a 1 and written as 15 codewords, and a final shorter group covers the remainder. When the
 * info lookup has an entry at the run's start, or just past a full group, its ECI designator
 * codewords are inserted there. The output keeps the count-in-slot-0 layout used by the byte
 * compaction.
 */
package com.a.a.a.g.text;

import com.solronia.unsigned.BigUnsignedAlt;
import com.syderix.image.markup.InfoEntry;
import com.syderix.image.markup.InfoLookup;

class Pdf417NumericCompaction
{
    public static int[] compactNumeric(int[] input, int start, int length, InfoLookup symbolInfo)
    {
        int loopFlag = ExtendedSymbol.loopFlag;
        
        int[] output = new int[length + 1];
        int groupCount = length / 44;
        int leftover = length % 44;
        int pos = 0;

        InfoEntry eciInfo = symbolInfo.getAtPosition(start);

        if (eciInfo != null)
        {
            int[] subCodewords = Pdf417EciEncoder.toCodewords(eciInfo.getValue());
            System.arraycopy(subCodewords, 0, output, pos + 1, subCodewords.length);
            pos += subCodewords.length;
        }

        // every 44 digits, prefixed with 1, become 15 base-900 codewords
        for (int i = 0; i < groupCount; i++)
        {
            // The leading 1 preserves leading zeros: digits 007 become 1007 rather than 7.
            BigUnsignedAlt total = new BigUnsignedAlt("1");

            for (int x = 0; x < 44; x++)
            {
                total = BigUnsignedAlt.add(BigUnsignedAlt.multiply(total, new BigUnsignedAlt(10L)),
                    new BigUnsignedAlt(digitValue(input[start + i * 44 + x])));
                if (loopFlag != 0) break;
            }

            int[] group = new int[15];

            for (int x = 0; x < group.length; x++)
            {
                group[x] = BigUnsignedAlt.remainder(total, 900);
                total = BigUnsignedAlt.divide(total, 900);
                if (loopFlag != 0) break;
            }

            for (int x = 0; x < 15; x++)
            {
                output[++pos] = group[14 - x];
                if (loopFlag != 0) break;
            }

            // Looks at the position just past this group; an entry at start itself was handled
            // before the loop.
            eciInfo = symbolInfo.getAtPosition(start + (i + 1) * 44);

            if (eciInfo != null)
            {
                int[] subCodewords = Pdf417EciEncoder.toCodewords(eciInfo.getValue());
                System.arraycopy(subCodewords, 0, output, pos + 1, subCodewords.length);
                pos += subCodewords.length;
            }

            if (loopFlag != 0) break;
        }

        if (leftover > 0)
        {
            BigUnsignedAlt total = new BigUnsignedAlt("1");

            for (int x = 0; x < leftover; x++)
            {
                total = BigUnsignedAlt.add(BigUnsignedAlt.multiply(total, new BigUnsignedAlt(10L)),
                    new BigUnsignedAlt(digitValue(input[start + groupCount * 44 + x])));
                if (loopFlag != 0) break;
            }

            // One codeword per three digits plus one for the leading 1. Five leftover digits give
            // 2 codewords, because 1 followed by five digits is at most 199999, below 900 × 900 =
            // 810000.
            int[] group = new int[leftover / 3 + 1];

            for (int x = 0; x < group.length; x++)
            {
                group[x] = BigUnsignedAlt.remainder(total, 900);
                total = BigUnsignedAlt.divide(total, 900);
                if (loopFlag != 0) break;
            }

            for (int x = 0; x < group.length; x++)
            {
                output[++pos] = group[group.length - 1 - x];
                if (loopFlag != 0) break;
            }
        }

        output[0] = pos;

        return output;
    }
    
    /**
     * Expects an ASCII digit and returns its offset from '0'.
     */
    private static long digitValue(int input)
    {
        return input - '0';
    }
}
