/*
 * Listener for a check-style menu button tied to one column. When fired, it shows the column
 * through the customizer if the button is now selected, and hides it otherwise. Table, model index
 * and identifier are all fixed when the listener is built.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JTable;

class TableColumnChooserPopupMenuCustomizerClosure3
        implements ActionListener {
    final JTable actualTable;
    final int columnIndex;
    final Object columnIdentifier;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure3(
            TableColumnChooserPopupMenuCustomizer customizer, JTable actualTable,
            int columnIndex, Object columnIdentifier) {
        this.customizer = customizer;
        this.actualTable = actualTable;
        this.columnIndex = columnIndex;
        this.columnIdentifier = columnIdentifier;
    }

    public void actionPerformed(ActionEvent e) {
        // The source must be an AbstractButton or the cast fails; isSelected gives the state after
        // the click, not before it.
        AbstractButton button = (AbstractButton) e.getSource();
        if (button.isSelected()) {
            this.customizer.showColumn(this.actualTable, this.columnIndex, this.columnIdentifier);
        } else {
            this.customizer.hideColumn(this.actualTable, this.columnIndex);
        }
    }
}
