/*
 * Pushes changes from the shared selection model into the tree table's rows. For each changed node
 * that is now selected, it first expands the rows of the node's ancestors so the node gets a row.
 * It then walks every row and sets that row's selection to match the model. The updating flag on
 * the shared SelectionSync is set during this work, so the table-side listener ignores the row
 * changes it causes.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.grid.TreeTable;
import com.daltevex.application.treemap.presentation.implementation.ValueRow;
import com.daltevex.render.AbstractHull;
import com.daltevex.render.RenderNode;
import com.daltevex.selection.MutableSelectionModel;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import javax.swing.ListSelectionModel;

class ModelSelectionHandler implements SelectionListener {
    final SelectionSync sync;
    private final MutableSelectionModel selectionState;
    private final ListSelectionModel rowSelection;
    private final TreeTable table;

    ModelSelectionHandler(SelectionSync sync, MutableSelectionModel selectionState, ListSelectionModel rowSelection, TreeTable table) {
        this.sync = sync;
        this.selectionState = selectionState;
        this.rowSelection = rowSelection;
        this.table = table;
    }

    public void selectionChanged(SelectionEvent event) {
        // Events that arrive while the table-to-model direction is writing are dropped, so a
        // change does not bounce back and forth.
        if (!sync.updating) {
            sync.updating = true;

            try {
                // Expansion comes before the row walk because a collapsed node has no row to
                // select.
                for (AbstractHull hull : (Iterable<AbstractHull>) event.getChanges()) {
                    if (selectionState.contains(hull)) {
                        selectRowsFor(hull);
                    }
                }
                // The per-row changes are marked as adjusting, so TableSelectionListener, which
                // skips adjusting events, ignores them.
                rowSelection.setValueIsAdjusting(true);
                // The row count is read on each pass, so rows added by the expansions above are
                // included.
                for (int r = 0; r < table.getModel().getRowCount(); r++) {
                    ValueRow row = (ValueRow) table.getNodeAtRow(r);
                    if (row != null) {
                        AbstractHull attribute = row.getAttribute();
                        if (selectionState.contains(attribute)) {
                            rowSelection.addSelectionInterval(r, r);
                            table.scrollRowToVisible(r);
                        }
                        else {
                            rowSelection.removeSelectionInterval(r, r);
                        }
                    }
                }
                rowSelection.setValueIsAdjusting(false);
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
            finally {
                // The flag is cleared in finally, so a failure cannot leave both directions muted.
                sync.updating = false;
            }
        }
    }

    // Expands the rows along the node's path so that the node becomes visible
    private void selectRowsFor(AbstractHull hull) {
        // For each node on the path, the first row holding that node is expanded. Expanding one
        // level adds rows, and the next path entry is then found among them.
        RenderNode[] path = hull.getAncestors();

        for (int i = 0; i < path.length; i++) {
            RenderNode p = path[i];

            for (int r = 0; r < table.getModel().getRowCount(); r++) {
                ValueRow row = (ValueRow) table.getNodeAtRow(r);
                if (row != null && row.getAttribute().equals(p)) {
                    table.setRowExpanded(r, true);
                    break;
                }
            }
        }
    }
}
