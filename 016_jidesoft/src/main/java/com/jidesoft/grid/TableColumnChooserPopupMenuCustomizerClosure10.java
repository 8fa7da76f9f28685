/*
 * Listener for a selectable menu button that toggles one table column. After the click it reads
 * the button's new state: selected means the customizer shows the column, using both index and
 * identifier, and unselected means it hides it, using the index alone.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JTable;

class TableColumnChooserPopupMenuCustomizerClosure10
        implements ActionListener {
    final JTable actualTable;
    final int columnIndex;
    final Object columnIdentifier;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure10(
            TableColumnChooserPopupMenuCustomizer customizer, JTable actualTable,
            int columnIndex, Object columnIdentifier) {
        this.customizer = customizer;
        this.actualTable = actualTable;
        this.columnIndex = columnIndex;
        this.columnIdentifier = columnIdentifier;
    }

    public void actionPerformed(ActionEvent e) {
        // The cast requires the event source to be an AbstractButton, such as a check box menu
        // item; any other source throws ClassCastException.
        AbstractButton button = (AbstractButton) e.getSource();
        if (button.isSelected()) {
            this.customizer.showColumn(this.actualTable, this.columnIndex, this.columnIdentifier);
        } else {
            this.customizer.hideColumn(this.actualTable, this.columnIndex);
        }
    }
}
