/*
 * Applies a quick filter list's selection as a filter once the selection stops adjusting, with its
 * own selection and table listeners detached meanwhile and reattached in finally.
 */
package com.jidesoft.grid;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class QuickFilterPaneQuickFilterListClosure2
        implements ListSelectionListener {

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            try {
                list.removeListSelectionListener(list._listSelectionListener);
                list.filterableTableModel.removeTableModelListener(list._tableModelListener);
                // When the first entry is selected and the change spans more than one index, the
                // selection is reset to that entry alone; the selection listener is detached, so
                // this does not re-enter.
                if (list.isSelectedIndex(0) && e.getFirstIndex() != e.getLastIndex())
                    list.setSelectedIndex(0);
                pane.applyFilter(list, list.filterableTableModel, list.column);
            } finally {
                list.filterableTableModel.addTableModelListener(list._tableModelListener);
                list.addListSelectionListener(list._listSelectionListener);
            }
        }
    }

    final QuickFilterPane.QuickFilterList list;
    final QuickFilterPane pane;

    QuickFilterPaneQuickFilterListClosure2(QuickFilterPane.QuickFilterList list, QuickFilterPane pane) {
        super();
        this.list = list;
        this.pane = pane;
    }
}
