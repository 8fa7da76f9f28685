/*
 * Named action that makes every column of the table visible through the customizer. It carries a
 * value across that change: it reads the value from access$000 first, then calls showAllColumns,
 * then hands the value to access$100.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;

class TableColumnChooserPopupMenuCustomizerClosure2
        extends AbstractAction {
    private static final long serialVersionUID = -9005537818593413134L;

    final JTable table;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure2(
            TableColumnChooserPopupMenuCustomizer customizer, String name,
            JTable table) {
        super(name);
        this.customizer = customizer;
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        // Read before showAllColumns alters the columns, so it reflects the table as it was;
        // access$100 gets it cast to List, which throws ClassCastException for any other type.
        Object selectedColumns = TableColumnChooserPopupMenuCustomizer.access$000(this.customizer, this.table);

        this.customizer.showAllColumns(this.table);

        TableColumnChooserPopupMenuCustomizer.access$100(this.customizer, (List<?>) selectedColumns, this.table);
    }
}
