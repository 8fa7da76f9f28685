/*
 * Listens for changes on one table model and evicts entries from its owner's cache map. A change
 * naming a single column removes that column's entry, and every other change clears the whole map.
 */
package com.daltevex.data.table;

import com.daltevex.data.table.column.TableColumn2;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class CacheInvalidator implements TableModelListener {
    final TableModelCache owner;
    private final TableModel model;

    CacheInvalidator(TableModelCache owner, TableModel model) {
        this.owner = owner;
        this.model = model;
    }

    public void tableChanged(TableModelEvent e) {
        // Events not tied to one column carry a negative column index, so they clear everything.
        if (e.getColumn() >= 0) {            
                owner.cache.remove(new TableColumn2(model, e.getColumn()));
        } else {
            owner.cache.clear();
        }
    }
}
