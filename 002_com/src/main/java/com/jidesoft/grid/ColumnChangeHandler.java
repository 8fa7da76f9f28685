package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listens for structure changes of the table model (header row, all columns) and notifies the owner.
 */
class ColumnChangeHandler implements TableModelListener {

    final TableScrollPaneParent owner;

    ColumnChangeHandler(TableScrollPaneParent sTableScrollPaneParent) {
        owner = sTableScrollPaneParent;
    }

    public void tableChanged(TableModelEvent e) {
        if (DebugFlags.debug) {
        }
        else {
            // Only events built by fireTableStructureChanged pass both tests, since they have
            // ALL_COLUMNS and a first row of HEADER_ROW.
            if (e.getColumn() != TableModelEvent.ALL_COLUMNS)
                return;
        }
        if (DebugFlags.debug) {
        }
        else {
            if (e.getFirstRow() != TableModelEvent.HEADER_ROW)
                return;
        }
        owner.tableStructureChanged();
    }
}
