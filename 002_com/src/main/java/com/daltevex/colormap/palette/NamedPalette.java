package com.daltevex.colormap.palette;

import java.awt.Color;

/**
 * A list of key colours under a name; the colour scheme list wraps each one for interpolation.
 */
public class NamedPalette {
    private final String name;
    private final Color[] colors;

    public NamedPalette(String name, Color... colors) {
        this.name = name;
        this.colors = colors;
    }

    public String getName() {
        return name;
    }

    public Color[] getColors() {
        return colors;
    }

    @Override
    public String toString() {
        return name;
    }
}
