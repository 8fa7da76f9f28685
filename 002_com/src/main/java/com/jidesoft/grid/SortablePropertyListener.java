/*
 * Keeps a SortableTable in step with its own property changes. A new tableHeader or columnModel is
 * passed to the table's access$ methods, and a model swap calls b on an old fM model and a on a
 * new one, passing the table as a RowFilter.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SortablePropertyListener implements PropertyChangeListener {
    final SortableTable table;

    SortablePropertyListener(SortableTable table) {
        this.table = table;
    }

    public void propertyChange(PropertyChangeEvent e) {
        if ("tableHeader".equals(e.getPropertyName())) {
            SortableTable.access$3600(table, e);
        }
        if ("columnModel".equals(e.getPropertyName())) {
            SortableTable.access$3700(table);
        }
        if ("model".equals(e.getPropertyName())) {
            // When the old and new model are the same object, neither model is touched.
            if (e.getOldValue() == e.getNewValue()) {
                return;
            }
            if (e.getOldValue() instanceof fM) {
                ((fM) e.getOldValue()).b((RowFilter) table);
            }
            if (e.getNewValue() instanceof fM) {
                ((fM) e.getNewValue()).a((RowFilter) table);
            }
        }
    }
}
