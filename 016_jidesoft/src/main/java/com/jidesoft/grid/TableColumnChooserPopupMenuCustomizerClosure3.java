package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JTable;

/**
 * Toggle listener for a checkable column item; selected shows the column with its identifier,
 * unselected hides it.
 */
class TableColumnChooserPopupMenuCustomizerClosure3
        implements ActionListener {
    final JTable actualTable;
    final int columnIndex;
    final Object columnIdentifier;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure3(
            TableColumnChooserPopupMenuCustomizer paramTableColumnChooserPopupMenuCustomizer, JTable paramJTable,
            int paramInt, Object paramObject) {
        this.customizer = paramTableColumnChooserPopupMenuCustomizer;
        this.actualTable = paramJTable;
        this.columnIndex = paramInt;
        this.columnIdentifier = paramObject;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        // Source must be an AbstractButton or the cast fails; selection reflects the state after
        // the click.
        AbstractButton localAbstractButton = (AbstractButton) paramActionEvent.getSource();
        if (localAbstractButton.isSelected()) {
            this.customizer.showColumn(this.actualTable, this.columnIndex, this.columnIdentifier);
        } else {
            this.customizer.hideColumn(this.actualTable, this.columnIndex);
        }
    }
}
