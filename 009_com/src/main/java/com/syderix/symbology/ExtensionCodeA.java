/*
 * Prepares input made of nine leading entries, a marker code and two trailing entries, then
 * prefixes three fixed digits. buildSegment hands the whole pattern, as text, to IssnWriter's
 * encodeAddOn2.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;

public class ExtensionCodeA extends IssnWriter {
        private static int
            dataLength6 = 9,
            suffixLength = 2;
	public ExtensionCodeA() {
                mode = 0x10;
                autoSize = true;
        }
        final public int[] buildPattern(int[] pattern) {
            pattern = MarkupEncoder.filterCodes(pattern, 0x2A0001);
            int[] alias = null;
            // Accepted only at exactly twelve entries after filterCodes, with 0x2A0001 at index 9
            // between the nine leading and two trailing entries; otherwise result stays null.
            if ((pattern.length == dataLength6 + 1 + suffixLength) &&
                pattern[dataLength6] == 0x2A0001)
            {
                alias = new int[dataLength6 + 1 + suffixLength];
                System.arraycopy(pattern, 0, alias, 0, alias.length);
            }
            int[] result = null;
            if (alias != null) {
                // prefix the data with "977"
                result = new int[alias.length + 3];
                // The output has fifteen entries: three prefix digits followed by the twelve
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
                return encodeAddOn2(CodeArrays.toText(pattern));
        }
}
