package com.daltevex.application.treemap.model;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Hands the loaded table's changes on to the ColumnTableModel built over it.
 */
class SourceTableListener implements TableModelListener {

    final ColumnTableModel owner;

    SourceTableListener(ColumnTableModel owner) {
        this.owner = owner;
    }

    public void tableChanged(TableModelEvent event) {
        owner.sourceChanged(event);
    }
}
