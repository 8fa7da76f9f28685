package com.daltevex.palette;

import java.awt.Color;

public abstract class AbstractPalette implements Palette {

    private Color underflowColor;
    private Color overflowColor;

    /**
     * Indexes below zero and at or past the size map to the underflow and overflow colors instead
     * of throwing.
     */
    public Color colorAt(int index) {
        if (index < 0) {
            return getUnderflowColor();
        }
        else if (index >= getSize()) {
            return getOverflowColor();
        }
        else if (swatchAt(index) != null) {
            return swatchAt(index).getColor();
        }
        else {
            return null;
        }
    }

    /**
     * With no underflow color set, the first palette entry stands in for it.
     */
    public Color getUnderflowColor() {
        if (underflowColor != null) {
            return underflowColor;
        }
        // On an empty palette there is no first entry, so no color is returned.
        if (getSize() == 0) {
            return null;
        }
        return colorAt(0);
    }

    public Color getOverflowColor() {
        if (overflowColor != null) {
            return overflowColor;
        }
        // With no overflow color set, the last entry stands in; an empty palette gives null.
        return colorAt(getSize() - 1);
    }

    public void setOverflowColor(Color overflowColor) {
        this.overflowColor = overflowColor;
    }
}
