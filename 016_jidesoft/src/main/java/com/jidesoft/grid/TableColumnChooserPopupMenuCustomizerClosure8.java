/*
 * Named action that puts the table's columns back to their default layout through
 * TableColumnChooser.resetColumnsToDefault. It carries a value across the reset: it reads the
 * value from access$000 beforehand and passes it to access$100 afterwards.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;

class TableColumnChooserPopupMenuCustomizerClosure8
        extends AbstractAction {
    private static final long serialVersionUID = 1363294215712070529L;

    final JTable table;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure8(
            TableColumnChooserPopupMenuCustomizer customizer, String name,
            JTable table) {
        super(name);
        this.customizer = customizer;
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        // Captured before the reset so it describes the table as it was; access$100 receives it
        // cast to List.
        Object selectedColumns = TableColumnChooserPopupMenuCustomizer.access$000(this.customizer, this.table);

        TableColumnChooser.resetColumnsToDefault(this.table);

        TableColumnChooserPopupMenuCustomizer.access$100(this.customizer, (List<?>) selectedColumns, this.table);
    }
}
