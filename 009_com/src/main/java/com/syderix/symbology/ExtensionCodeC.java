/*
 * Replaces ChecksumCodeA's buildPattern with one that accepts seven leading entries, a marker code
 * and two trailing entries, and sends the pattern text to encodeAddOn2.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;

public class ExtensionCodeC extends ChecksumCodeA {
        private static int
            dataLength8 = 7,
            suffixLength = 2;
	public ExtensionCodeC() {
                mode = 0x8;
                autoSize = true;
        }
        final public int[] buildPattern(int[] pattern) {
            pattern = MarkupEncoder.filterCodes(pattern, 0x2A0001);
            int[] alias = null;
            // Needs exactly ten entries after filterCodes, with 0x2A0001 at index 7; the copy is
            // returned unprefixed, and any other shape returns null.
            if ((pattern.length == dataLength8 + 1 + suffixLength) &&
                pattern[dataLength8] == 0x2A0001)
            {
                alias = new int[dataLength8 + 1 + suffixLength];
                System.arraycopy(pattern, 0, alias, 0, alias.length);
            }
            return  alias;
        }
        public BarElement[] buildSegment(int[] pattern,
                int fontSize) 
        {
                return encodeAddOn2(CodeArrays.toText(pattern));
        }
}
