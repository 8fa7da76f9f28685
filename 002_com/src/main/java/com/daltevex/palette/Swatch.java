/*
 * A single palette entry, exposing the color it holds.
 */
package com.daltevex.palette;

import java.awt.Color;

public interface Swatch {
    Color getColor();
}
