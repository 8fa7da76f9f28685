/*
 * Listens for column model changes on one JideTable: adding or removing a column, or changing the
 * column margin, calls the table's d() and then resizeAndRepaint(), while column moves and
 * selection changes are ignored.
 */
package com.jidesoft.grid;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class JideTableClosure8 implements TableColumnModelListener {

    /**
     * The table this listener acts on, set once in the constructor.
     */
    final JideTable table;

    JideTableClosure8(JideTable table) {
        this.table = table;
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
        table.d();
        table.resizeAndRepaint();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        table.d();
        table.resizeAndRepaint();
    }

    @Override public void columnMoved(TableColumnModelEvent e) {}

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        table.d();
        table.resizeAndRepaint();
    }

    @Override public void columnSelectionChanged(ListSelectionEvent e) {}

}
