/*
 * Keeps the attribute table's value column following the layout selection by storing each newly
 * selected hull and then refreshing all the table's data.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.render.AbstractHull;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class ValueChangeListener implements SingleSelectionListener {

    final AttributeTableModel tableModel;

    ValueChangeListener(AttributeTableModel tableModel) {
        this.tableModel = tableModel;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        tableModel.selection = (AbstractHull) event.getNewValue();
        tableModel.fireTableDataChanged();
    }
}
