/*
 * Base for color ramps. The end colors are the ramp sampled at positions 0.0 and 1.0, and indexAt
 * maps a position in 0..1 to an index in a list of size entries by first snapping it to one of
 * count steps.
 */
package com.daltevex.color.ramp;

import com.daltevex.palette2.ColorScale;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ColorRampBase implements ColorScale {

    /**
     * The listeners.
     */
    private final List listeners = new CopyOnWriteArrayList();

    protected ColorRampBase() {
    }

    public Color startColor() {
        return getColor(0.0);
    }

    public Color endColor() {
        return getColor(1.0);
    }

    /**
     * Example: position 0.4, count 5, size 9 gives step round(1.6)=2, then round(2/4*8)=4.
     */
    protected int indexAt(double position, int count, int size) {
        int index = (int) Math.round(position * (count - 1));
        int index2 = (int) Math.round(index / (double) (count - 1) * (size - 1));

        return index2;
    }

    public boolean isInverted() {
        return false;
    }

}
