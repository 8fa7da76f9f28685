package com.daltevex.render;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener {
    final TableViewModel owner;

    TableChangeListener(TableViewModel paramTableViewModel) {
        this.owner = paramTableViewModel;
    }

    /**
     * Every table change, whatever its type, rebuilds the data.
     */
    public void tableChanged(TableModelEvent paramTableModelEvent) {
        this.owner.invalidateData();
    }
}
