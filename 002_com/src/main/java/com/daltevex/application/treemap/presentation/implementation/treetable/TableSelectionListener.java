/*
 * Carries a finished row selection from the tree table into the shared selection model. It
 * collects the node behind each selected row and passes the whole set to the model, or clears the
 * model when no row is selected. It shares the updating flag with ModelSelectionHandler, so each
 * side ignores the changes the other one makes.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.grid.TreeTable;
import com.daltevex.application.treemap.presentation.implementation.ValueRow;
import com.daltevex.selection.MutableSelectionModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
    final SelectionSync sync;
    private final ListSelectionModel selection;
    private final TreeTable table;
    private final MutableSelectionModel selectionSink;

    TableSelectionListener(SelectionSync sync, ListSelectionModel selection, TreeTable table, MutableSelectionModel selectionSink) {
        this.sync = sync;
        this.selection = selection;
        this.table = table;
        this.selectionSink = selectionSink;
    }

    public void valueChanged(ListSelectionEvent event) {
        // Adjusting events are skipped, so a drag or a bulk update reaches the model once, at its
        // end.
        if (!event.getValueIsAdjusting() && !sync.updating) {
            sync.updating = true;
            try {
                if (!selection.isSelectionEmpty()) {
                    List selectedItems = new ArrayList();

                    // Each current row index is tested. If rows 2 and 5 are selected, the list
                    // holds those two rows' nodes, in row order.
                    for (int r = 0; r < table.getRowCount(); r++) {
                        if (selection.isSelectedIndex(r)) {
                            ValueRow row = (ValueRow) table.getNodeAtRow(r);
                            selectedItems.add(row.getAttribute());
                        }
                    }

                    // toggleAll makes the whole selected set the model selection, so items no
                    // longer selected in the table leave it.
                    selectionSink.toggleAll(selectedItems);
                }
                else {
                    // An empty table selection empties the model instead of passing an empty list
                    // to toggleAll.
                    selectionSink.clear();
                }
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
            finally {
                sync.updating = false;
            }
        }
    }
}
