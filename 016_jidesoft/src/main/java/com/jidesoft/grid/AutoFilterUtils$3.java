/*
 * Copies column dragging reported by the header it listens on onto the filter table's header, so
 * both headers show the same drag. After every draggedColumn or draggedDistance change the filter
 * table is invalidated and repainted; other property names are ignored.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumn;

class AutoFilterUtils$3 implements PropertyChangeListener {
    
    final AutoFilterUtils utils;

    AutoFilterUtils$3(AutoFilterUtils utils) {
        this.utils = utils;
    }

    /*
     * (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("draggedColumn".equals(evt.getPropertyName())) {
            if (evt.getNewValue() instanceof TableColumn) {
                // Columns are matched by model index because the two tables may order their
                // columns differently, so the filter column is found at its own view position.
                int i = ((TableColumn)evt.getNewValue()).getModelIndex();
                int newIndex = utils._filterTable.convertColumnIndexToView(i);
                TableColumn tableColumn = utils._filterTable.getColumnModel().getColumn(newIndex);
                utils._filterTable.getTableHeader().setDraggedColumn(tableColumn);
            } else {
                // Any new value that is not a TableColumn, such as null, clears the filter
                // header's dragged column.
                utils._filterTable.getTableHeader().setDraggedColumn(null);
            }
            utils._filterTable.invalidate();
            utils._filterTable.repaint();
        }
        
        else if ("draggedDistance".equals(evt.getPropertyName())) {
            // The new value must be an Integer; it is unboxed to the int distance.
            utils._filterTable.getTableHeader().setDraggedDistance((Integer)evt.getNewValue());
            utils._filterTable.invalidate();
            utils._filterTable.repaint();
        }
    }
    
}
