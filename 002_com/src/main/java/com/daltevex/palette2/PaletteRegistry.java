package com.daltevex.palette2;

import com.daltevex.colormap.palette.NamedPalette;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The named palettes the colormap choice offers, in menu order. Their key colours are the ones
 * of the program's own colour schemes (diverging, red-green, heat, green-beige) plus a grey ramp;
 * the colour scheme list takes the fifth, red-green, as its default.
 */
public class PaletteRegistry {
    private static final PaletteRegistry INSTANCE = new PaletteRegistry(
            new NamedPalette("Grey", new Color(64, 64, 64), new Color(224, 224, 224)),
            new NamedPalette("Heat", new Color(255, 0, 0), new Color(247, 52, 0), new Color(83, 10, 0),
                    new Color(19, 58, 0), new Color(127, 255, 0)),
            new NamedPalette("Green-Beige", new Color(0, 140, 0), new Color(199, 173, 95), new Color(140, 0, 0)),
            new NamedPalette("Diverging", new Color(255, 0, 0), new Color(255, 230, 230), Color.white,
                    new Color(230, 255, 230), new Color(0, 128, 0)),
            new NamedPalette("Red-Green", new Color(255, 0, 0), Color.white, new Color(0, 128, 0)));

    private final List palettes;

    private PaletteRegistry(NamedPalette... palettes) {
        this.palettes = new ArrayList(Arrays.asList(palettes));
    }

    public static PaletteRegistry getInstance() {
        return INSTANCE;
    }

    public List getPalettes() {
        return palettes;
    }
}
