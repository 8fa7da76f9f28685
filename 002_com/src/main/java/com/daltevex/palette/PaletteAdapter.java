/*
 * Presents a ColorScale as a Palette, taking size and colors entirely from the scale.
 */
package com.daltevex.palette;

import com.daltevex.palette2.ColorScale;

import java.awt.Color;

public class PaletteAdapter extends AbstractPalette {

    private final ColorScale source;

    public PaletteAdapter(ColorScale source) {
        this.source = source;
    }

    public int getSize() {
        return source.getColorCount();
    }

    /**
     * Replaces AbstractPalette's out-of-range handling, so every index goes straight to the scale.
     */
    public Color colorAt(int index) {
        return source.getColor(index);
    }

    public Swatch swatchAt(int index) {
        // A new opaque swatch is built on every call.
        return new ColorSwatch(source.getColor(index));
    }

}
