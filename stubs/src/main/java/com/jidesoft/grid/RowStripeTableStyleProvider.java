// Stand-in for the commercial JIDE class com.jidesoft.grid.RowStripeTableStyleProvider: a table style
// provider that gives the rows the given background colours in turn.
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public class RowStripeTableStyleProvider implements TableStyleProvider {
    private final Color[] colors;

    public RowStripeTableStyleProvider(Color[] colors) {
        this.colors = colors;
    }

    public CellStyle getCellStyleAt(JTable table, int row, int column) {
        CellStyle style = new CellStyle();
        style.setBackground(colors[row % colors.length]);
        return style;
    }
}
