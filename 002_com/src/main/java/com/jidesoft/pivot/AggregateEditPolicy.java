/*
 * Decides whether an aggregated pivot cell can be edited and writes edits back to its source rows.
 * Both methods map the column through toModelColumn and get the source rows from
 * getDataRowIndices. The value is then applied to each editable source row in the data model.
 */
package com.jidesoft.pivot;

import com.jidesoft.swing.CellValues;

class AggregateEditPolicy implements CellEditPolicy {

    final PivotTableModel pivot;

    AggregateEditPolicy(PivotTableModel pivot) {
        this.pivot = pivot;
    }

    public boolean isCellEditable(PivotModel pm, int row, int column) {
        int mode = PivotNode.flowMode;
        int mcol = pivot.toModelColumn(column);
        PivotCell pivotCell = pm.getRowHeaderCells().getCellAt(row);
        // Total and header cells in the row header are refused before any data rows are looked up.
        if (!(mode != 0) && (pivotCell instanceof PivotTotalCell || pivotCell instanceof PivotHeaderCell)) {
            return false;
        }
        Integer[] rows = pivot.getDataRowIndices(row, column);
        if (!(mode != 0) && rows == null) {
            return false;
        }

        // One editable source row is enough: rows {3, 7} with only row 7 editable returns true.
        for (Integer irow : rows) {
            if (!(mode != 0) && pm.getDataModel().isCellEditable(irow, mcol)) {
                return true;
            }
            if (mode != 0) {
                break;
            }
        }
        return false;
    }

    public void setCellValue(PivotModel pm, Object vobj, int row, int column) {
        int mode = PivotNode.flowMode;
        int mcol = pivot.toModelColumn(column);
        Integer[] rows = pivot.getDataRowIndices(row, column);
        if (!(mode != 0) && rows == null) {
            return;
        }

        for (Integer irow : rows) {
            if (!(mode != 0)) {
                if (pm.getDataModel().isCellEditable(irow, mcol)) {
                    Object model = pm.getDataModel().getValueAt(irow, mcol);
                    // Rows already holding an equal value are skipped, so setValueAt runs only
                    // where the value differs.
                    if (!(mode != 0) && !CellValues.areEqual(model, vobj)) {
                        pm.getDataModel().setValueAt(vobj, irow, mcol);
                    }
                }
                if (mode != 0) {
                    break;
                }
            }
        }
    }
}
