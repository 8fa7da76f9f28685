/*
 * Swing action that resets each selected column that is a cD in the column table model. It reads
 * the selection model's indexes as column indexes. Like the other variable actions, it updates its
 * enabled state on selection changes and its label on settings store events.
 */
package com.daltevex.application.treemap.controls.variable;

import com.jidesoft.grid.GridColumn;
import com.jidesoft.grid.cD;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;

import com.daltevex.application.treemap.model.ColumnTableModel;
import com.daltevex.settings.store.Store;

public class RemoveAction extends AbstractAction {
	private final ColumnTableModel table;

    private final ListSelectionModel selectionModel;

    public RemoveAction(ColumnTableModel table, ListSelectionModel selectionModel, Store settingsStore) {
	    this.table = table;
        this.selectionModel = selectionModel;

        selectionModel.addListSelectionListener(new RemoveSelectionListener(this));

        updateState();
        updateName(settingsStore);
        // A null settings store is accepted; the label is then set once and never refreshed.
        if (settingsStore != null) {
            settingsStore.addListener(new RemoveActionObserver(this, settingsStore));
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Columns are gathered in a first pass and reset in a second, so the index scan completes
        // before any resetColumn call.
        List<GridColumn> columns = new ArrayList<GridColumn>();
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (selectionModel.isSelectedIndex(i)) {
                GridColumn column = table.getColumn(i);
                if (column instanceof cD) {
                    columns.add(column);
                }
            }
        }
        for (GridColumn column : columns) {
            table.resetColumn(column);
        }
    }

    final void updateState() {
        // Enabled when at least one selected column is a cD, unlike Edit, which needs exactly one;
        // an empty selection disables it at once.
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

            setEnabled(!columnsSelected.isEmpty());
        } else {
            setEnabled(false);
        }
    }

    final void updateName(Store settingsStore) {
        putValue(AbstractAction.NAME, "Remove");
    }
}
