/*
 * An indexed sequence of colors, each also available as a Swatch.
 */
package com.daltevex.palette;

import java.awt.Color;

public interface Palette {

    int getSize();

    Color colorAt(int index);

    Swatch swatchAt(int index);
}
