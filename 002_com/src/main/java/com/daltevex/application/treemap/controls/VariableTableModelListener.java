/*
 * Forwards any change of the underlying table model as a full data-changed event on
 * VariableTableModel, since added or renamed source columns change that model's rows.
 */
package com.daltevex.application.treemap.controls;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class VariableTableModelListener implements TableModelListener {
    VariableTableModelListener(final VariableTableModel variableTableModel) {
        variableModel = variableTableModel;
    }

    public void tableChanged(final TableModelEvent e) {
        variableModel.fireTableDataChanged();
    }

    private final VariableTableModel variableModel;
}
