/*
 * Relays any change in the presenter's table model as a full structure change here, since this
 * model's column count and names derive from that model.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableStructureListener implements TableModelListener {
    final TreeMapTableModel model;

    TableStructureListener(TreeMapTableModel model) {
        this.model = model;
    }

    public void tableChanged(TableModelEvent event) {
        model.fireTableStructureChanged();
    }
}
