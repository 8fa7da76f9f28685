/*
 * Any change in the source table refreshes all data in the attribute table, because each row of
 * that table stands for a source column.
 */
package com.daltevex.application.treemap.controls;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener {

    final AttributeTableModel tableModel;

    TableChangeListener(AttributeTableModel tableModel) {
        this.tableModel = tableModel;
    }

    public void tableChanged(TableModelEvent tableModelEvent) {
        tableModel.fireTableDataChanged();
    }

}
