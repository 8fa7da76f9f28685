/*
 * Keeps a column model listener attached to whichever column model the table currently has, and
 * passes a replaced table model on to HeaderModel.tableModelChanged along with the table and
 * header panel. It must be registered as a property change listener on the table, and it acts only
 * on the "columnModel" and "model" property names.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Moves the column model listener to the new column model and reacts to model changes of the table.
 *
 * @see HeaderCellPanel
 * @see HeaderModel
 */
class ColumnModelChangeListener implements PropertyChangeListener {
    final HeaderModel pivot;
    final TableColumnModelListener columnListener;
    final JTable pivotTable;
    final HeaderCellPanel view;

    /**
     * Constructs a <code>ColumnModelChangeListener</code>.
     */
    ColumnModelChangeListener(HeaderModel pivot, TableColumnModelListener columnListener, JTable pivotTable, HeaderCellPanel view) {
        this.pivot = pivot;
        this.columnListener = columnListener;
        this.pivotTable = pivotTable;
        this.view = view;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The listener is detached from the old model before it is attached to the new one, so it
        // stops hearing events from a model the table no longer uses. Either value may be null, as
        // when a model is first set or is cleared.
        if ("columnModel".equals(evt.getPropertyName())) {
            TableColumnModel tableColumnModel = (TableColumnModel) evt.getOldValue();
            if (tableColumnModel != null) {
                tableColumnModel.removeColumnModelListener(columnListener);
            }
            tableColumnModel = (TableColumnModel) evt.getNewValue();
            if (tableColumnModel != null) {
                tableColumnModel.addColumnModelListener(columnListener);
            }
        }
        else if ("model".equals(evt.getPropertyName()))
            HeaderModel.tableModelChanged(pivotTable, view);
    }
}
