/*
 * Swing action that opens a modal VariableDialog to edit one selected expression column of the
 * table model. The selection model's indexes are read as column indexes. Each selection change
 * refreshes the enabled state, and each settings store event refreshes the label.
 */
package com.daltevex.application.treemap.controls.variable;

import com.jidesoft.grid.GridColumn;
import com.jidesoft.grid.cD;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;

import com.daltevex.application.treemap.model.ColumnTableModel;
import com.daltevex.application.treemap.model.ExpressionColumn;
import com.daltevex.settings.store.Store;

public class EditAction extends AbstractAction {
    private final ColumnTableModel table;

    private final ListSelectionModel selectionModel;

    private final Component parent;

    public EditAction(ColumnTableModel table, ListSelectionModel selectionModel, Component parent, Store settingsStore) {
        this.table = table;
        this.selectionModel = selectionModel;
        this.parent = parent;

        selectionModel.addListSelectionListener(new EditSelectionListener(this));

        updateState();
        updateName(settingsStore);
        if (settingsStore != null) {
            settingsStore.addListener(new EditActionObserver(this, settingsStore));
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Gathers the selected columns that are ExpressionColumn instances; the dialog opens only
        // when exactly one is found, so zero or several such columns make the action do nothing.
        // For example, if columns 1 and 3 are selected and only column 3 is an ExpressionColumn,
        // column 3 is edited.
        List<ExpressionColumn> columns = new ArrayList<ExpressionColumn>();
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (selectionModel.isSelectedIndex(i)) {
                GridColumn column = table.getColumn(i);
                if (column instanceof ExpressionColumn) {
                    columns.add((ExpressionColumn) column);
                }
            }
        }
        if (columns.size() == 1) {
            final ExpressionColumn variable = columns.get(0);
            final VariableDialog dialog = new VariableDialog(table, variable);
            dialog.setLocationRelativeTo(parent);
            dialog.setModal(true);
            dialog.pack();
            dialog.setVisible(true);
        }
    }

    final void updateState() {
        // An empty selection disables the action without scanning the columns.
        if (!selectionModel.isSelectionEmpty()) {
            List<GridColumn> columnsSelected = new ArrayList<GridColumn>();
            for (int i = 0; i < table.getColumnCount(); i++) {
                if (selectionModel.isSelectedIndex(i)) {
                    GridColumn column = table.getColumn(i);
                    if (column instanceof cD) {
                        columnsSelected.add(column);
                    }
                }
            }

            // Enabled only when exactly one selected column is a cD; selecting two cD columns
            // gives a size of 2 and disables it.
            setEnabled(columnsSelected.size() == 1);
        } else {
            setEnabled(false);
        }
    }

    final void updateName(Store settingsStore) {
        putValue(AbstractAction.NAME, "Edit" + "...");
    }
}
