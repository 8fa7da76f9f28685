/*
 * Immutable pairing of a display name with a palette. toString returns the name, which
 * ColorSchemes.byName compares against when looking up schemes.
 */
package com.daltevex.treemap.render.scheme;

import com.daltevex.palette.Palette;

public class NamedColorScheme implements ColorSchemeItem {
    private final String name;

    private final Palette scheme;

    public NamedColorScheme(String name, Palette scheme) {
        this.name = name;
        this.scheme = scheme;
    }

    public Palette getColorScheme() {
        return scheme;
    }

    public String toString() {
        return name;
    }
}
