/*
 * Runnable that applies one PivotEvent to a HeaderModel by reading and writing its fields
 * directly. The event type picks the work: 0 and 1 capture the layout state, 2 rebuilds
 * everything, 3 only repaints the three tables, 4 saves expansion state, 5 and 6 rebuild rows or
 * columns, and 7 rebuilds both. Expansion survives a rebuild only when a type 4 event has run
 * first. That event stores snapshots in selectedForRowExpanding and selectedColExpanding, and
 * cases 5, 6 and 7 restore those snapshots and then set them to null.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.KeyBuilder;

class PivotRefreshTask implements Runnable {
    final PivotEvent event;
    final HeaderModel pivotTable;

    PivotRefreshTask(HeaderModel pt, PivotEvent pe) {
        pivotTable = pt;
        event = pe;
    }

    public void run() {
        switch (event.getType()) {
            // Types 0 and 1 only take a snapshot of the current layout, which a later rebuild
            // reapplies through applyLayout.
            case 0, 1 -> pivotTable.layoutState = pivotTable.createLayoutState();
            case 2 -> {
                // A null value means the fields changed, so every field area is emptied and
                // refilled. A non-null value is handed to a ValueCustomizer only for the duration
                // of rebuild.
                if (event.getValue() == null) {
                    pivotTable.blockFieldArea.removeAll();
                    pivotTable.rowFieldArea.removeAll();
                    pivotTable.columnFieldArea.removeAll();
                    pivotTable.dataFieldArea.removeAll();
                    pivotTable.filterFieldArea.removeAll();
                    pivotTable.updateBlockFieldArea();
                    pivotTable.updateRowFieldArea();
                    pivotTable.updateColumnFieldArea();
                    pivotTable.updateDataFieldArea();
                    pivotTable.updateFilterFieldArea();
                } else if (pivotTable.getCustomizer() instanceof ValueCustomizer) {
                    ((ValueCustomizer) pivotTable.getCustomizer()).setValue(event.getValue());
                }
                pivotTable.rebuild();
                // Clears the value again so that it does not carry over into later rebuilds.
                if (pivotTable.getCustomizer() instanceof ValueCustomizer) {
                    ((ValueCustomizer) pivotTable.getCustomizer()).setValue((Object) null);
                }
                // The layout is reapplied after rebuild, using the snapshot taken by an earlier
                // type 0, 1 or 4 event.
                pivotTable.applyLayout(pivotTable.layoutState, pivotTable.getLayoutOptions());
                pivotTable.updateRowHeader();
                pivotTable.revalidate();
                pivotTable.repaint();
            }
            case 3 -> {
                // repaints all tables that exist
                if (pivotTable.getRowHeaderTable() != null) {
                    pivotTable.getRowHeaderTable().invalidate();
                    pivotTable.getRowHeaderTable().repaint();
                }
                if (pivotTable.getColumnHeaderTable() != null) {
                    pivotTable.getColumnHeaderTable().invalidate();
                    pivotTable.getColumnHeaderTable().repaint();
                }
                if (pivotTable.getDataTable() != null) {
                    pivotTable.getDataTable().invalidate();
                    pivotTable.getDataTable().repaint();
                }
            }
            case 4 -> {
                // saves the expansion state before the change
                pivotTable.layoutState = pivotTable.createLayoutState();
                // The layout snapshot is taken even when expansion is not preserved; only the
                // expansion capture is skipped.
                if (!pivotTable.isExpansionPreserved()) {
                    return;
                }
                // A PivotCellModel source limits the snapshot to its own header side; any other
                // source captures both the row and the column side.
                if (event.getSource() instanceof PivotCellModel) {
                    if (((PivotCellModel) event.getSource()).isRowHeaderModel()) {
                        pivotTable.selectedForRowExpanding = HeaderModel.saveExpansion((HeaderTable) pivotTable.getRowHeaderTable());
                    } else {
                        pivotTable.selectedColExpanding = HeaderModel.saveExpansion((HeaderTable) pivotTable.getColumnHeaderTable());
                    }
                } else {
                    pivotTable.selectedForRowExpanding = HeaderModel.saveExpansion((HeaderTable) pivotTable.getRowHeaderTable());
                    pivotTable.selectedColExpanding = HeaderModel.saveExpansion((HeaderTable) pivotTable.getColumnHeaderTable());
                }
            }
            case 5 -> {
                // A non-null value makes types 5 and 6 do nothing at all.
                if (event.getValue() != null) {
                    return;
                }
                pivotTable.rebuildRows();
                pivotTable.applyLayout(pivotTable.layoutState, pivotTable.getLayoutOptions());
                pivotTable.updateRowHeader();
                // Restoring expansion changes the visible rows, so the row header is updated a
                // second time.
                if (pivotTable.isExpansionPreserved() && pivotTable.selectedForRowExpanding != null) {
                    HeaderModel.restoreExpansion((HeaderTable) pivotTable.getRowHeaderTable(), pivotTable.selectedForRowExpanding);
                    pivotTable.updateRowHeader();
                }
                // Cleared whether or not it was restored.
                pivotTable.selectedForRowExpanding = null;
            }
            case 6 -> {
                if (event.getValue() != null) {
                    return;
                }
                pivotTable.rebuildColumns();
                pivotTable.applyLayout(pivotTable.layoutState, pivotTable.getLayoutOptions());
                if (pivotTable.isExpansionPreserved() && pivotTable.selectedColExpanding != null) {
                    HeaderModel.restoreExpansion((HeaderTable) pivotTable.getColumnHeaderTable(), pivotTable.selectedColExpanding);
                    // After column expansion is restored, the syncSource and syncTarget pair is
                    // resynchronized through KeyBuilder unless synchronization is disabled.
                    if (!pivotTable.isSynchronizationDisabled())
                        KeyBuilder.synchronize(pivotTable.syncSource, pivotTable.syncTarget);
                }
                pivotTable.selectedColExpanding = null;
            }
            // Type 7 combines types 5 and 6 on a full rebuild; unlike them, it runs even when the
            // event carries a value.
            case 7 -> {
                pivotTable.rebuild();
                pivotTable.applyLayout(pivotTable.layoutState, pivotTable.getLayoutOptions());
                if (pivotTable.isExpansionPreserved()) {
                    if (pivotTable.selectedForRowExpanding != null)
                        HeaderModel.restoreExpansion((HeaderTable) pivotTable.getRowHeaderTable(), pivotTable.selectedForRowExpanding);
                }
                pivotTable.selectedForRowExpanding = null;
                // The row header is updated after row expansion is restored and before column
                // expansion is restored.
                pivotTable.updateRowHeader();
                if (pivotTable.isExpansionPreserved()) {
                    if (pivotTable.selectedColExpanding != null) {
                        HeaderModel.restoreExpansion((HeaderTable) pivotTable.getColumnHeaderTable(), pivotTable.selectedColExpanding);
                        if (!pivotTable.isSynchronizationDisabled())
                            KeyBuilder.synchronize(pivotTable.syncSource, pivotTable.syncTarget);
                    }
                }
                pivotTable.selectedColExpanding = null;
            }
            // Unknown types are ignored.
            default -> {
            }
        }
    }
}
