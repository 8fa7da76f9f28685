/*
 * Precomputes knots + 1 swatches that step linearly from a start color to an end color, using only
 * the red, green and blue channels.
 */
package com.daltevex.palette;

import java.awt.Color;

public class GradientPalette extends AbstractPalette {

    private final Color startColor;
    private final Color endColor;
    private final Swatch[] swatches;

    public GradientPalette(Color startColor, Color endColor, int knots) {
        this.startColor = startColor;
        this.endColor = endColor;
        swatches = new Swatch[knots + 1];
        int startred = startColor.getRed();
        int startgreen = startColor.getGreen();
        int startblue = startColor.getBlue();
        int endred = endColor.getRed();
        int endgreen = endColor.getGreen();
        int endblue = endColor.getBlue();
        int deltared = endred - startred;
        int deltagreen = endgreen - startgreen;
        int deltablue = endblue - startblue;

        int red = startred;
        int green = startgreen;
        int blue = startblue;
        int n = knots;
        // Each step divides the remaining delta by the remaining step count, so integer rounding
        // never builds up: red from 0 to 10 over 3 knots gives 0, 3, 6 and then exactly 10.
        for (int i = 0; i < knots; i++) {
            swatches[i] = new ColorSwatch(red, green, blue);
            int r = deltared / n;
            int g = deltagreen / n;
            int b = deltablue / n;
            red += r;
            green += g;
            blue +=  b;
            deltared -= r;
            deltagreen -= g;
            deltablue -= b;
            n--;
        }
        // The last swatch is set from the end color directly; with knots 0 the loop is skipped and
        // this is the only swatch.
        swatches[knots] = new ColorSwatch(endred, endgreen, endblue);

    }



    public int getSize() {
        return swatches.length;
    }

    public Swatch swatchAt(int index) {
        return swatches[index];
    }

    public String toString() {
        return getClass().getName() + "[start" + startColor + ",end=" + endColor;
    }
}
