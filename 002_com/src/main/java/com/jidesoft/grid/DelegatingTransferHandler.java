/*
 * A table exporter that takes each cell's text from the owning TableTransferHandler's
 * formatCellValue, so exported text matches the handler's own copy path.
 */
package com.jidesoft.grid;

import javax.swing.JTable;

class DelegatingTransferHandler extends TableDataExporter {
    final TableTransferHandler owner;

    DelegatingTransferHandler(TableTransferHandler handler) {
        this.owner = handler;
    }

    @Override
    protected String getTextForCell(JTable table, int row, int col, Object obj) {
        return owner.formatCellValue(table, row, col, obj);
    }
}
