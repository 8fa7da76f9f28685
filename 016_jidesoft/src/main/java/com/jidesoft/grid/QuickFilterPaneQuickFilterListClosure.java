/*
 * Keeps a quick filter list in step with table changes while the pane auto-updates, and ignores
 * them otherwise. A whole-table update, or a null event, rebuilds the list; inserts are merged in
 * row by row; updates to other columns go to their own handler. A compound event is split into its
 * parts unless any part touches the list's column or all columns, in which case the list is
 * rebuilt once.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class QuickFilterPaneQuickFilterListClosure
        implements TableModelListener {

    @Override
    public void tableChanged(TableModelEvent e) {
        if (pane.isAutoUpdate()) {
            if (e == null || e.getFirstRow() == -1 && e.getColumn() == -1 && e.getType() == TableModelEvent.UPDATE) {
                list.updateList();
                return;
            }
            if (e.getType() == TableModelEvent.INSERT) {
                tableRowsInserted(e);
                return;
            }
            if (e.getType() == TableModelEvent.UPDATE && e.getColumn() != -1 && e.getColumn() != list.column) {
                tableNonRelatedCellUpdated(e);
                return;
            }
            // A plain event, or a compound one without parts, that reaches this point has no
            // cheaper path, so the whole list is rebuilt.
            if (!(e instanceof CompoundTableModelEvent) || ((CompoundTableModelEvent) e).getEvents() == null || ((CompoundTableModelEvent) e).getEvents().length <= 0) {
                list.updateList();
                return;
            }
            boolean hasUpdateToFilteredColumnInMultipleRows = false;
            for (int index = 0; index < ((CompoundTableModelEvent) e).getEvents().length; index++) {
                TableModelEvent event = ((CompoundTableModelEvent) e).getEvents()[index];
                // Example with the list on column 0: parts [INSERT rows 5 to 6, UPDATE column 2]
                // stay incremental, but adding an UPDATE to column 0 or to all columns, or any
                // DELETE, forces one rebuild.
                if (event.getType() != TableModelEvent.INSERT && (event.getType() != TableModelEvent.UPDATE || event.getColumn() == -1 || event.getColumn() == list.column)) {
                    hasUpdateToFilteredColumnInMultipleRows = true;
                    break;
                }
            }
            if (hasUpdateToFilteredColumnInMultipleRows) {
                list.updateList();
            }
            else {
                for (int index = 0; index < ((CompoundTableModelEvent) e).getEvents().length; index++) {
                    TableModelEvent event = ((CompoundTableModelEvent) e).getEvents()[index];
                    if (event.getType() == TableModelEvent.INSERT) {
                        tableRowsInserted(event);
                    }
                    else {
                        if (event.getType() == TableModelEvent.UPDATE && event.getColumn() != -1 && event.getColumn() != list.column) {
                            tableNonRelatedCellUpdated(event);
                        }
                    }
                }
            }
            return;
        }
    }

    private void tableRowsInserted(TableModelEvent e) {
        int oldCount = list.getModel().getSize();
        int row = e.getFirstRow();
        for (int i = row; i <= e.getLastRow(); i++) {
            QuickFilterPane.access$300(pane, list.filterableTableModel.getValueAt(i, list.column), list.column);
        }
        // Repopulates only when the model now reports more entries than before, so inserts that
        // leave the count unchanged do not repopulate.
        if (list.getModel().getSize() > oldCount) {
            list.populateList();
        }
    }

    private void tableNonRelatedCellUpdated(TableModelEvent e) {
    }

    final QuickFilterPane.QuickFilterList list;
    final QuickFilterPane pane;

    QuickFilterPaneQuickFilterListClosure(QuickFilterPane.QuickFilterList list, QuickFilterPane pane) {
        super();
        this.list = list;
        this.pane = pane;
    }
}
