/*
 * Supplies shared state for ramps that also act as scale models: a color count for subclasses, a
 * cycle mode, optional low and high override colors and an inversion flag. The end colors come
 * from the overrides when they are set. Otherwise they come from sampling the ramp at 0.0 or 1.0,
 * and the two ends swap when the ramp is inverted.
 */
package com.daltevex.color.ramp;

import com.daltevex.palette2.ColorCycleMode;
import com.daltevex.palette2.ColorScaleModel;

import java.awt.Color;

public abstract class AbstractColorRamp extends ColorRampBase implements ColorScaleModel {

    /**
     * Number of colors the ramp reports; subclasses set it.
     */
    protected int count;

    private ColorCycleMode cycleMode = ColorCycleMode.None;

    private Color defaultColor = Color.gray;
    private java.awt.Color lowColor = null;
    private java.awt.Color highColor = null;

    private boolean inverted = false;


    public ColorCycleMode getCycleMode() {
        return cycleMode;
    }

    @Override
    public Color startColor() {
        // When inverted, the start comes from the high end, so startColor and endColor trade
        // places.
        if (!inverted) {
            if (lowColor != null) {
                return lowColor;
            }

            return getColor(0.0);
        } else {
            if (highColor != null) {
                return highColor;
            }

            return getColor(1.0);
        }
    }

    @Override
    public Color endColor() {
        if (!inverted) {
            if (highColor != null) {
                return highColor;
            }
            return getColor(1.0);
        } else {
            if (lowColor != null) {
                return lowColor;
            }
            return getColor(0.0);
        }
    }

    @Override
    public boolean isInverted() {
        return inverted;
    }

}
