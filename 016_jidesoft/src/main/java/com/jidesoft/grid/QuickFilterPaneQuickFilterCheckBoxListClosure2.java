/*
 * Applies a check box list's selection as a filter once the selection stops adjusting. The list's
 * own selection and table listeners are detached during the work so the filter's effects do not
 * feed back into them, and are reattached in finally even if filtering throws.
 */
package com.jidesoft.grid;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class QuickFilterPaneQuickFilterCheckBoxListClosure2
        implements ListSelectionListener {

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            try {
                list.getCheckBoxListSelectionModel().removeListSelectionListener(list._listSelectionListener);
                list.filterableTableModel.removeTableModelListener(list._tableModelListener);

                // The adjusting state is read before anything changes it, so only the call that
                // found the pane not adjusting makes the true and false access$700 calls, prepares
                // the cached values and clears them afterwards; nested calls leave that to the
                // outer one.
                boolean isAdjusting = pane.isAdjusting();
                if (!pane.isAdjusting()) {
                    QuickFilterPane.access$700(pane, true);
                    pane.prepareCachedValues();
                }

                pane.applyFilter(list, list.filterableTableModel, list.column);

                if (!isAdjusting) {
                    pane.cachedFilteredValues = pane.cachedValues = null;
                    QuickFilterPane.access$700(pane, false);
                }
            } finally {
                list.getCheckBoxListSelectionModel().addListSelectionListener(list._listSelectionListener);
                list.filterableTableModel.addTableModelListener(list._tableModelListener);
            }
        }
    }

    final QuickFilterPane.QuickFilterCheckBoxList list;
    final QuickFilterPane pane;

    QuickFilterPaneQuickFilterCheckBoxListClosure2(QuickFilterPane.QuickFilterCheckBoxList list, QuickFilterPane pane) {
        super();
        this.list = list;
        this.pane = pane;
    }
}
