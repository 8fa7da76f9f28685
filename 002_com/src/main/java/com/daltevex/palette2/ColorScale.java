package com.daltevex.palette2;

import java.awt.Color;

/**
 * Provides an interface for retrieving colors.
 */
public interface ColorScale {

    /**
     * Returns the color at the given index.
     * @param i a index
     * @return the color at index <code>i</code>
     */
    Color getColor(int i);

    /**
     * Returns the color at a continuous position on the scale.
     * @param t a position on the scale
     * @return the color at position <code>t</code> on the scale.
     */
    Color getColor(double t);

    /**
     * Number of discrete colors that getColor(int) can address.
     */
    int getColorCount();
}
