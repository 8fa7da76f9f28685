/*
 * Selection listener that repaints only the block of cells touched by a finished selection change.
 */
package com.jidesoft.grid;

import java.awt.Rectangle;

class JideTable$19 implements TableSelectionListener {
    final JideTable this$0;

    JideTable$19(JideTable table) {
        this$0 = table;
    }

    @Override
    public void valueChanged(TableSelectionEvent event) {
        // Events still adjusting are skipped, so a drag repaints once, at the end.
        if (!event.getValueIsAdjusting()) {
            int firstRow = event.getFirstRowIndex();
            int lastRow = event.getLastRowIndex();
            int firstColumn = event.getFirstColumnIndex();
            int lastColumn = event.getLastColumnIndex();
            // If any bound is -1, no block can be computed, so the whole table is repainted
            // instead.
            if (firstRow != -1 && lastRow != -1 && firstColumn != -1 && lastColumn != -1) {
                Rectangle topLeft = this$0.getCellRect(firstRow, firstColumn, true);
                Rectangle topRight = this$0.getCellRect(firstRow, lastColumn, true);
                Rectangle bottomLeft = this$0.getCellRect(lastRow, firstColumn, true);
                Rectangle bottomRight = this$0.getCellRect(lastRow, lastColumn, true);
                // The union of the four corner cells covers the whole block; rows 2-4 and columns
                // 1-3 repaint from cell (2,1) to cell (4,3).
                this$0.repaint(topLeft.union(topRight.union(bottomLeft.union(bottomRight))));
            }
            else {
                this$0.repaint();
            }
        }
    }
}
