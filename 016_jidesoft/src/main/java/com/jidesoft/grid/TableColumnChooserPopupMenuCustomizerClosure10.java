package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JTable;

/**
 * Toggle listener for a checkable column item: the button's selected state after the click decides
 * whether the column is shown or hidden.
 */
class TableColumnChooserPopupMenuCustomizerClosure10
        implements ActionListener {
    final JTable actualTable;
    final int columnIndex;
    final Object columnIdentifier;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure10(
            TableColumnChooserPopupMenuCustomizer paramTableColumnChooserPopupMenuCustomizer, JTable paramJTable,
            int paramInt, Object paramObject) {
        this.customizer = paramTableColumnChooserPopupMenuCustomizer;
        this.actualTable = paramJTable;
        this.columnIndex = paramInt;
        this.columnIdentifier = paramObject;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        // Source must be an AbstractButton, or the cast throws ClassCastException; the item's
        // selected state is already toggled when this runs.
        AbstractButton localAbstractButton = (AbstractButton) paramActionEvent.getSource();
        if (localAbstractButton.isSelected()) {
            // Identifier is passed along so the column can be restored, not only located by index.
            this.customizer.showColumn(this.actualTable, this.columnIndex, this.columnIdentifier);
        } else {
            this.customizer.hideColumn(this.actualTable, this.columnIndex);
        }
    }
}
