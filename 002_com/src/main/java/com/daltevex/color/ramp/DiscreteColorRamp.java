/*
 * Ramp over a fixed list of colors built from packed RGB ints. Sampling by position applies the
 * cycle mode, clamps positions outside 0..1 to the end colors, and then picks a list entry through
 * indexAt. Sampling by integer index reads the list directly when count matches its size.
 */
package com.daltevex.color.ramp;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class DiscreteColorRamp extends AbstractColorRamp {

    protected List colors;

    protected DiscreteColorRamp() {
    }

    public DiscreteColorRamp(int... rgbs) {
        colors = new ArrayList(rgbs.length);
        for (int rgb : rgbs) {
            colors.add(new Color(rgb));
        }

        count = colors.size();
    }

    public Color getColor(double position) {
        boolean reversed = isInverted();

        switch (getCycleMode()) {
            case None:
                break;
            case Reflect:
                // Reflect sets reversed from the parity of the whole part, then falls through to
                // Repeat to keep only the fraction; for example, 2.3 gives reversed true and
                // position 0.3.
                reversed = ((int) position) % 2 == 0;
            case Repeat:
                position -= (int) position;
                break;
        }

        if (position < 0) {
            return startColor();
        }
        if (position > 1) {
            return endColor();
        }

        // Reversal flips the position within 0..1 before it is mapped to a list index.
        int index = indexAt(reversed ? 1 - position : position, count, colors.size());

        return (Color) colors.get(index);
    }

    public Color getColor(int i) {
        if (count == colors.size()) {
            if (i < 0) {
                return startColor();
            }
            if (i > count - 1) {
                return endColor();
            }

            return (Color) colors.get(i);
        }

        // When count differs from the list size, the index is turned into a position over count-1
        // steps and sampled.
        return getColor(i / (double) (count - 1));
    }

    public int getColorCount() {
        return count;
    }
}
