/*
 * Swing action that opens a modal VariableDialog for creating a new variable column in the given
 * table model, placed over the parent component. Its constructor hooks a selection listener and,
 * when a store is given, a store listener, which re-run updateState and updateName.
 */
package com.daltevex.application.treemap.controls.variable;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;

import com.daltevex.application.treemap.model.ColumnTableModel;
import com.daltevex.settings.store.Store;

public class AddAction extends AbstractAction {

    private final ColumnTableModel table;

    private final Component parent;

    public AddAction(ColumnTableModel table, ListSelectionModel selectionModel, Component parent, Store settingsStore) {
        this.table = table;
        this.parent = parent;

        // Selection changes call updateState, which enables the action whatever the selection
        // holds.
        selectionModel.addListSelectionListener(new AddSelectionListener(this));
        updateState();
        updateName(settingsStore);
        // A null store is accepted; the label is then set once and never refreshed.
        if (settingsStore != null) {
            settingsStore.addListener(new AddActionObserver(this, settingsStore));
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        final VariableDialog dialog = new VariableDialog(table);
        dialog.setLocationRelativeTo(parent);
        dialog.setModal(true);
        dialog.pack();
        dialog.setVisible(true);
    }

    final void updateState() {
        setEnabled(true);
    }

    final void updateName(Store settingsStore) {
        putValue(AbstractAction.NAME, "Add" + "...");
    }
}
