/*
 * Renders each combo or list entry as a newly built palette-bar cell for the entry's color scheme.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.treemap.render.scheme.ColorSchemeItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ColumnListRenderer extends DefaultListCellRenderer {
    ColumnListRenderer(final RangeFilterPanel rangeFilterPanel) {
        panel = rangeFilterPanel;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // Every entry must be a ColorSchemeItem: any other type throws ClassCastException, and a
        // null entry fails on the next line.
        final ColorSchemeItem scheme = (ColorSchemeItem) value;
        return new ColumnListCell(this, scheme.getColorScheme());
    }

    private final RangeFilterPanel panel;
}
