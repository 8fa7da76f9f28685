/*
 * Shows one color scheme as a palette bar inside a list cell, and reports a fixed width of 100
 * pixels for both its preferred and its minimum size.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.palette.Palette;
import com.daltevex.palette.PaletteBar;

import java.awt.Dimension;

class ColumnListCell extends PaletteBar {
    ColumnListCell(final ColumnListRenderer columnListRenderer, final Palette colorScheme) {
        super(colorScheme);
        renderer = columnListRenderer;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(100, 14);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(100, 16);
    }

    private final ColumnListRenderer renderer;
}
