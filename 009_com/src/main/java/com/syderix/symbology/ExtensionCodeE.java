/*
 * Replaces ChecksumCodeB's buildPattern with one that accepts eleven leading entries, a marker
 * code and two trailing entries, and sends the pattern text to encodeAddOn2.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;

public class ExtensionCodeE extends ChecksumCodeB {
        private static int
            dataLength10 = 11,
            suffixLength = 2;
	public ExtensionCodeE() {
                mode = 0x29;
                autoSize = true;
        }
        final public int[] buildPattern(int[] pattern) {
            pattern = MarkupEncoder.filterCodes(pattern, 0x2A0001);
            int[] alias = null;
            // Needs exactly fourteen entries after filterCodes, with 0x2A0001 at index 11; the
            // copy is returned without a prefix, and any other shape returns null.
            if ((pattern.length == dataLength10 + 1 + suffixLength) &&
                pattern[dataLength10] == 0x2A0001)
            {
                alias = new int[dataLength10 + 1 + suffixLength];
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
