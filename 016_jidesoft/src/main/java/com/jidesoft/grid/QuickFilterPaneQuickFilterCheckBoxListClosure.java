/*
 * Refreshes a quick filter check box list on table changes: when the event's column is the list's
 * column, or on an all-columns event while the pane auto-updates. If the refresh reports a change
 * and the event is compound, the event is consumed.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class QuickFilterPaneQuickFilterCheckBoxListClosure
        implements TableModelListener {

    @Override
    public void tableChanged(TableModelEvent e) {
        if (pane.isAutoUpdate() && e.getColumn() == -1 || e.getColumn() == list.column) {
            if (list.updateList()) {
                if (e instanceof CompoundTableModelEvent) {
                    ((CompoundTableModelEvent) e).consume();
                }
            }
        }
    }

    final QuickFilterPane.QuickFilterCheckBoxList list;
    final QuickFilterPane pane;

    QuickFilterPaneQuickFilterCheckBoxListClosure(QuickFilterPane.QuickFilterCheckBoxList list, QuickFilterPane pane) {
        super();
        this.list = list;
        this.pane = pane;
    }
}
