/*
 * Replaces ChecksumCodeB's buildPattern with one that accepts eleven leading entries, a marker
 * code and five trailing entries, and sends the pattern text to encodeAddOn5.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;

public class ExtensionCodeF extends ChecksumCodeB {
        private static int
            dataLength11 = 11,
            suffixLength = 5;
	public ExtensionCodeF() {
                mode = 0x2A;
                autoSize = true;
        }
        final public int[] buildPattern(int[] pattern) {
            pattern = MarkupEncoder.filterCodes(pattern, 0x2A0002);
            int[] alias = null;
            // Needs exactly seventeen entries after filterCodes, with 0x2A0002 at index 11; the
            // copy is returned without a prefix, and any other shape returns null.
            if ((pattern.length == dataLength11 + 1 + suffixLength) &&
                pattern[dataLength11] == 0x2A0002)
            {
                alias = new int[dataLength11 + 1 + suffixLength];
                System.arraycopy(pattern, 0, alias, 0, alias.length);
            }
            return  alias;
        }
        public BarElement[] buildSegment(int[] pattern,
                int fontSize) 
        {
                return encodeAddOn5(CodeArrays.toText(pattern));
        }
}
