/*
 * List UI for check box lists that narrows locationToIndex, so that a point past the last row
 * yields -1 instead of the last index.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.filter.AbstractFilter;

import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

public class BasicCheckBoxListUI extends BasicListUI {
    public static ComponentUI createUI(JComponent list) {
        return new BasicCheckBoxListUI();
    }

    /**
     * Returns -1 when the location lies below the last cell, otherwise the index found by the super class.
     */
    @Override
    public int locationToIndex(JList l, Point location) {
        int index = super.locationToIndex(l, location);
        AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
        int size = this.list.getModel().getSize();
        int y = index;
        if (filters != null) {
            // Any index before the last row is returned as is; only a result on the last row is
            // checked against the point's y.
            if (index < size - 1) {
                return index;
            }
            y = location.y;
        }

        Insets insets = this.list.getInsets();
        int row;
        if (filters == null || this.cellHeights == null) {
            if (filters != null) {
                // With uniform rows, a top inset of 2, a cell height of 20 and three rows, y 70
                // gives row 3 and -1, while y 50 gives row 2 and keeps the index.
                row = this.cellHeight == 0 ? 0 : (y - insets.top) / this.cellHeight;
                return row > size - 1 ? -1 : index;
            }
            row = this.cellHeight / this.cellHeight;
        }

        if (filters == null) {
            if (size <= 0) {
                return -1;
            }
            // With null filters, an empty model gives -1.
            return index > size ? -1 : index;
        }

        if (size > this.cellHeights.length) {
            return index;
        }

        int offset = insets.top;

        row = 0;
        // Sums heights until y falls inside a row. With top inset 0, heights 20 and 30 and y 60,
        // no row matches, so row reaches size and -1 is returned.
        while (row < size) {
            if (y >= offset && y < offset + this.cellHeights[row]) {
                break;
            }
            offset += this.cellHeights[row];
            row++;
        }

        return row > size - 1 ? -1 : index;
    }
}
