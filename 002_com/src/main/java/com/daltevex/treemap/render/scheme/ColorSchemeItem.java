/*
 * Supplies the palette that a colour scheme choice stands for.
 */
package com.daltevex.treemap.render.scheme;

import com.daltevex.palette.Palette;

public interface ColorSchemeItem {
    Palette getColorScheme();
}
