package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Action that resets the table's columns to their default layout while keeping a list captured
 * beforehand.
 */
class TableColumnChooserPopupMenuCustomizerClosure8
        extends AbstractAction {
    private static final long serialVersionUID = 1363294215712070529L;

    final JTable table;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure8(
            TableColumnChooserPopupMenuCustomizer paramTableColumnChooserPopupMenuCustomizer, String paramString,
            JTable paramJTable) {
        super(paramString);
        this.customizer = paramTableColumnChooserPopupMenuCustomizer;
        this.table = paramJTable;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        // Must be read before the reset, since resetColumnsToDefault replaces the column state it
        // comes from.
        Object localObject = TableColumnChooserPopupMenuCustomizer.access$000(this.customizer, this.table);

        TableColumnChooser.resetColumnsToDefault(this.table);

        // Restores the captured list onto the reset columns; this has to stay after the reset
        // call.
        TableColumnChooserPopupMenuCustomizer.access$100(this.customizer, (List<?>) localObject, this.table);
    }
}
