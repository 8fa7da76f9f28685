/*
 * Sends every Swing table model change, whatever its type or row range, to the owner's
 * invalidateData, so any edit schedules a data rebuild.
 */
package com.daltevex.render;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener {
    final TableViewModel owner;

    TableChangeListener(TableViewModel owner) {
        this.owner = owner;
    }

    public void tableChanged(TableModelEvent event) {
        this.owner.invalidateData();
    }
}
