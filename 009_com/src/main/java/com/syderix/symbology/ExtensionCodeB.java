/*
 * Prepares input made of nine leading entries, a marker code and five trailing entries, then
 * prefixes three fixed digits. buildSegment passes the pattern, as text, to IssnWriter's
 * encodeAddOn5.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;

public class ExtensionCodeB extends IssnWriter {
        private static int
            dataLength7 = 9,
            suffixLength = 5;
        public ExtensionCodeB() {
            mode = 0x2F;
            autoSize = true;
        }
        final public int[] buildPattern(int[] pattern) {
            pattern = MarkupEncoder.filterCodes(pattern, 0x2A0002);
            int[] alias = null;
            // Accepted only at exactly fifteen entries after filterCodes, with 0x2A0002 at index 9
            // between the nine leading and five trailing entries; any other shape leaves result
            // null.
            if ((pattern.length == dataLength7 + 1 + suffixLength) &&
                pattern[dataLength7] == 0x2A0002)
            {
                alias = new int[dataLength7 + 1 + suffixLength];
                System.arraycopy(pattern, 0, alias, 0, alias.length);
            }
            int[] result = null;
            if (alias != null) {
                // prefix the data with "977"
                result = new int[alias.length + 3];
                // The output has eighteen entries: three prefix digits followed by the fifteen
                // accepted entries, each shifted by three.
                result[0] = '9';
                result[1] = '7';
                result[2] = '7';
                System.arraycopy(alias, 0, result, 3, alias.length);
            }
            return result;
        }
        public BarElement[] buildSegment(int[] pattern,
                int fontSize) 
        {
                return encodeAddOn5(CodeArrays.toText(pattern));
        }
}
