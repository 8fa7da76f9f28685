/*
 * Column model listener that invalidates the table's row heights and re-lays out and repaints the
 * table whenever a column is added or removed or the column margin changes, because column widths
 * can change how tall a row must be.
 */
package com.jidesoft.grid;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class JideTable$17 implements TableColumnModelListener {
    final JideTable this$0;

    JideTable$17(JideTable table) {
        this$0 = table;
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
        this$0.clearRowHeightsValidity();
        this$0.resizeAndRepaint();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        this$0.clearRowHeightsValidity();
        this$0.resizeAndRepaint();
    }

    /**
     * A move keeps the same set of column widths, so row heights are left as they are.
     */
    @Override
    public void columnMoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        this$0.clearRowHeightsValidity();
        this$0.resizeAndRepaint();
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}
