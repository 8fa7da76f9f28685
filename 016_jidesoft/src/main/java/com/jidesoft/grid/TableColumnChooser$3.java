/*
 * Action that selects all rows and columns of the header's table; the table is fetched from the
 * header only when the action fires, so it follows whatever table the header belongs to then.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.JTableHeader;

class TableColumnChooser$3 extends AbstractAction {
    private static final long serialVersionUID = 2545702123148862180L;
    final JTableHeader header;
    final TableColumnChooser chooser;

    TableColumnChooser$3(TableColumnChooser chooser, JTableHeader header) {
        this.chooser = chooser;
        this.header = header;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.header.getTable().selectAll();
    }
}
