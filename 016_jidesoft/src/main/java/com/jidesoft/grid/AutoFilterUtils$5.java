/*
 * On any mouse drag, clears the filter table's row, column and table selections, ends any active
 * edit there, and moves focus to the main table.
 */
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AutoFilterUtils$5 extends MouseAdapter {
    
    final AutoFilterUtils utils;

    AutoFilterUtils$5(AutoFilterUtils utils) {
        super();
        this.utils = utils;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseAdapter#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        utils._filterTable.getSelectionModel().clearSelection();
        utils._filterTable.getColumnModel().getSelectionModel().clearSelection();
        utils._filterTable.getTableSelectionModel().clearSelection();
        if (utils._filterTable.isEditing()) {
            // stopCellEditing asks the editor to accept the typed value rather than discard it.
            utils._filterTable.getCellEditor().stopCellEditing();
        }
        utils._mainTable.requestFocus();
    }
    
}
