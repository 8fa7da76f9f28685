package com.jidesoft.grid;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Refreshes the table layout when the table is resized.
 */
class TableResizeListener extends ComponentAdapter {
    final GridTable table;

    TableResizeListener(GridTable table) {
        this.table = table;
    }

    /**
     * Every resize event triggers a full refreshLayout.
     */
    public void componentResized(ComponentEvent e) {
        table.refreshLayout();
    }
}
