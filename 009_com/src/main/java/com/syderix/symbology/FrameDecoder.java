/*
 * Checks whether a code sequence has a marker at a fixed position, and passes codes as text to the
 * inherited encodeAddOn5. The static block sets the marker position and trailer length that
 * buildPattern checks.
 */
package com.syderix.symbology;

import com.view.layout.BarElement;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.syderix.image.markup.MarkupEncoder;

public class FrameDecoder extends ParityCode
{
    private static int markIndex;
    private static int trailerLength;

    public FrameDecoder()
    {
        super.mode = 45;
        super.autoSize = true;
    }

    /**
     * Returns the filtered codes when they have the expected length and the
     * marker code at markIndex, otherwise null.
     */
    public final int[] buildPattern(int ai[])
    {
        int filtered[] = MarkupEncoder.filterCodes(ai, 0x2a0002);
        int pattern[] = null;
        // With markIndex 6 and trailerLength 5, only a filtered array of 12 codes whose seventh
        // code is the marker gives a pattern.
        if(filtered.length == markIndex + 1 + trailerLength)
            if(filtered[markIndex] == 0x2a0002)
            {
                pattern = new int[markIndex + 1 + trailerLength];
                System.arraycopy(filtered, 0, pattern, 0, pattern.length);
            }
        return pattern;
    }

    public BarElement[] buildSegment(int ai[], int i)
    {
        // toText drops values of 127 and above, so those codes never reach encodeAddOn5.
        String s = CodeArrays.toText(ai);
        return encodeAddOn5(s);
    }

    static 
    {
        markIndex = 6;
        trailerLength = 5;
    }
}
