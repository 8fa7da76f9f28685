/*
 * Action that clears the whole selection of the header's table, looking the table up through the
 * header each time it fires rather than holding the table itself.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.JTableHeader;

class TableColumnChooser$4 extends AbstractAction {
    private static final long serialVersionUID = 3274151746892957107L;
    final JTableHeader header;
    final TableColumnChooser chooser;

    TableColumnChooser$4(TableColumnChooser chooser, JTableHeader header) {
        this.chooser = chooser;
        this.header = header;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.header.getTable().clearSelection();
    }
}
