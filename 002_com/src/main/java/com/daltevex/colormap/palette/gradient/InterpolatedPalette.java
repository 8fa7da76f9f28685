package com.daltevex.colormap.palette.gradient;

import com.daltevex.palette2.ColorScale;

import java.awt.Color;

/**
 * A colour scale that runs linearly through its key colours in 256 steps, the first key colour
 * at 0 and the last at 1.
 */
public class InterpolatedPalette implements ColorScale {
    private static final int STEPS = 256;

    private final Color[] colors;

    public InterpolatedPalette(Color[] colors) {
        this.colors = colors;
    }

    public Color getColor(int i) {
        return getColor(i / (double) (STEPS - 1));
    }

    /**
     * Positions outside 0..1 give the first or the last key colour.
     */
    public Color getColor(double t) {
        if (colors.length == 1 || t <= 0) {
            return colors[0];
        }
        if (t >= 1) {
            return colors[colors.length - 1];
        }
        double position = t * (colors.length - 1);
        int index = (int) position;
        double f = position - index;
        Color a = colors[index];
        Color b = colors[index + 1];
        return new Color((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * f),
                (int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f),
                (int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f));
    }

    public int getColorCount() {
        return STEPS;
    }
}
