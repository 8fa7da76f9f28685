/*
 * Property listener that registers the group's column model listener on the table's column model
 * once the group's header has a table. It reacts only to the "table" property.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TableColumnGroupClosure2
        implements PropertyChangeListener {
    final TableColumnGroup group;

    TableColumnGroupClosure2(TableColumnGroup paramTableColumnGroup) {
        this.group = paramTableColumnGroup;
    }

    public void propertyChange(PropertyChangeEvent paramPropertyChangeEvent) {
        // Both null checks guard the chained calls: a missing header, or a table set to null, is
        // ignored rather than throwing.
        if (("table".equals(paramPropertyChangeEvent.getPropertyName())) && (this.group.tableHeader != null) &&
                (this.group.tableHeader.getTable() != null)) {
            this.group.tableHeader.getTable().getColumnModel().addColumnModelListener(this.group.columnModelListener);
        }
    }
}
