/*
 * Static catalogue of colour schemes, built once when the class loads. Every palette in the
 * palette registry becomes a named scheme, wrapped in an interpolated palette and an adapter.
 * byName and getDefault select from that list. Several composite palettes are also assembled from
 * chained gradient segments.
 */
package com.daltevex.treemap.render.scheme;

import com.daltevex.colormap.palette.NamedPalette;
import com.daltevex.palette2.PaletteRegistry;
import com.daltevex.colormap.palette.gradient.InterpolatedPalette;
import com.daltevex.palette.Palette;
import com.daltevex.palette.CompositePalette;
import com.daltevex.palette.GradientPalette;
import com.daltevex.palette.PaletteAdapter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ColorSchemes {

    /**
     * Three segments: two gradients joined by a single-entry segment whose start and end colours
     * are the same.
     */
    private static final CompositePalette
            divergingScheme = new CompositePalette(
            new GradientPalette(new Color(255, 0, 0), new Color(255, 230, 230), 128),
            new GradientPalette(new Color(255, 255, 255), new Color(255, 255, 255), 1),
            new GradientPalette(new Color(230,255, 230), new Color(0, 128, 0), 128));

    private static final Palette
            redGreenScheme = new CompositePalette(
            new GradientPalette(new Color(255, 0, 0), new Color(255, 255, 255), 128),
            new GradientPalette(new Color(255, 255, 255), new Color(0, 128, 0), 128));

    /**
     * Each of the four segments starts at the colour where the previous one ends, forming one
     * continuous chain.
     */
    private static final Palette
            heatScheme = new CompositePalette(
            new GradientPalette(new Color(255, 0, 0), new Color(247, 52, 0), 69),
            new GradientPalette(new Color(247, 52, 0), new Color(83, 10, 0), 84),
            new GradientPalette(new Color(83, 10, 0), new Color(19, 58, 0), 48),
            new GradientPalette(new Color(19,58, 0), new Color(127, 255, 0), 156));

    private static final CompositePalette greenBeigeScheme = new CompositePalette(
            new GradientPalette(new Color(0, 140, 0), new Color(0, 140, 0), 80),
            new GradientPalette(new Color(199, 173, 95), new Color(199, 173, 95), 20));

    static {
        // Appends a third constant-colour segment after the two passed to the constructor.
        greenBeigeScheme.addPalette(new GradientPalette(new Color(140, 0, 0), new Color(140, 0, 0), 1));
    }

    private static final List items = new ArrayList();

    static {
        // This block must stay below the items declaration: static initialisers run top to bottom,
        // and items is null until its own initialiser runs. Items follow the registry's palette
        // order.
        for (final NamedPalette palette : (List<NamedPalette>) PaletteRegistry.getInstance().getPalettes()) {
            ColorSchemeItem item = new NamedColorScheme(palette.getName(), new PaletteAdapter(new InterpolatedPalette(palette.getColors())));

            items.add(item);
        }
    }

    public static ColorSchemeItem getDefault() {
        // The default is the fifth registry palette. The registry must provide at least five, or
        // this throws IndexOutOfBoundsException.
        return (ColorSchemeItem) items.get(4);
    }

    public static Iterable getAll() {
        return items;
    }

    public static ColorSchemeItem byName(String name) {
        for (Object o : items) {
            ColorSchemeItem item = (ColorSchemeItem) o;

            // Matches on the palette name, and the first match wins. Unknown or null names get the
            // default.
            if (item.toString().equals(name)) return item;
        }

        return getDefault();
    }
}
