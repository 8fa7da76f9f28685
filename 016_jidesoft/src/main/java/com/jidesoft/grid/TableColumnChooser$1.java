/*
 * Action that fits one column's width to its content in the table owning the given header. The
 * column index is captured at construction, so later column moves do not change which view
 * position it resizes.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.JTableHeader;

class TableColumnChooser$1 extends AbstractAction {
    private static final long serialVersionUID = -5138557739586258878L;
    final JTableHeader header;
    final int clickingColumn;
    final TableColumnChooser chooser;

    TableColumnChooser$1(TableColumnChooser chooser, JTableHeader header, int clickingColumn) {
        this.chooser = chooser;
        this.header = header;
        this.clickingColumn = clickingColumn;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TableUtils.autoResizeColumn(this.header.getTable(), this.clickingColumn);
    }
}
