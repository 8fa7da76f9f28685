/*
 * Reacts only to column margin changes: the header panel is laid out again and then its column
 * widths are synced. Added, moved, removed and selection events are ignored.
 */
package com.jidesoft.pivot;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Lays out the header panel again and syncs its column widths when a column margin changes.
 *
 * @see HeaderCellPanel
 * @see HeaderModel
 */
class ColumnWidthListener implements TableColumnModelListener {
    final HeaderModel pivot;
    final HeaderCellPanel table;

    /**
     * Constructs a <code>ColumnWidthListener</code>.
     */
    ColumnWidthListener(HeaderModel pivot, HeaderCellPanel table) {
        this.pivot = pivot;
        this.table = table;
    }

    public void columnAdded(TableColumnModelEvent e) {
    }

    public void columnMarginChanged(ChangeEvent e) {
        table.invalidate();
        table.doLayout();
        // Without sync-all, only the panel with model index 0 and a positive width syncs. Any
        // other panel, or one not yet sized (width 0), stops after the relayout.
        if (!pivot.isSyncAllColumnWidths()) {
            if (table.getModelIndex() != 0 ||
                    table.getWidth() <= 0
                    )
                return;
            table.syncColumnWidths();
        } else {
            table.syncColumnWidths();
        }
    }

    public void columnMoved(TableColumnModelEvent e) {
    }

    public void columnRemoved(TableColumnModelEvent e) {
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}
