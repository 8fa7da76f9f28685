/*
 * Replaces ParityCode's buildPattern with one that accepts six leading entries, a marker code and
 * two trailing entries, and sends the pattern text to encodeAddOn2.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;

public class ExtensionCodeG extends ParityCode {
        private static int
            dataLength12 = 6,
            suffixLength = 2;
        public ExtensionCodeG() {
            mode = 0x2C;
            autoSize = true;
        }
        final public int[] buildPattern(int[] pattern) {
            pattern = MarkupEncoder.filterCodes(pattern, 0x2A0001);
            int[] alias = null;
            // Needs exactly nine entries after filterCodes, with 0x2A0001 at index 6; the copy is
            // returned without a prefix, and any other shape returns null.
            if ((pattern.length == dataLength12 + 1 + suffixLength) &&
                pattern[dataLength12] == 0x2A0001)
            {
                alias = new int[dataLength12 + 1 + suffixLength];
                System.arraycopy(pattern, 0, alias, 0, alias.length);
            }
            return alias;
        }
        public BarElement[] buildSegment(int[] pattern,
                int fontSize) 
        {
                return encodeAddOn2(CodeArrays.toText(pattern));
        }
}
