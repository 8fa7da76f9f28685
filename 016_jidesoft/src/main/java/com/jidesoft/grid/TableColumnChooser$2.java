/*
 * Action that fits every column of the header's table to its content through TableUtils; the table
 * is looked up from the header each time the action runs, not at construction.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.JTableHeader;

class TableColumnChooser$2 extends AbstractAction {
    private static final long serialVersionUID = 3694817418949816348L;
    final JTableHeader header;
    final TableColumnChooser chooser;

    TableColumnChooser$2(TableColumnChooser chooser, JTableHeader header) {
        this.chooser = chooser;
        this.header = header;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TableUtils.autoResizeAllColumns(this.header.getTable());
    }
}
