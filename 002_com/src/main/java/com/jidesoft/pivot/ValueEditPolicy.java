/*
 * Edit policy for cells backed by exactly one data row. The column is shifted past the visible
 * columns before toModelColumn, and the row is resolved through getDataRowIndex.
 */
package com.jidesoft.pivot;

import com.jidesoft.swing.CellValues;

class ValueEditPolicy implements CellEditPolicy {

    final PivotTableModel pivot;

    ValueEditPolicy(PivotTableModel p) {
        pivot = p;
    }

    public boolean isCellEditable(PivotModel pm, int row, int column) {
        int mode = PivotNode.flowMode;
        // With two visible columns, column 1 is converted as column 3.
        int mcolumn = pivot.toModelColumn(column + pivot.countVisibleColumns());
        int row1 = pivot.getDataRowIndex(row);
        if (!(mode != 0)) {
            // getDataRowIndex gives -1 for no data rows or several, so such cells stay read-only.
            if (row1 == -1) {
                return false;
            }
        }
        return pm.getDataModel().isCellEditable(row1, mcolumn);
    }

    public void setCellValue(PivotModel pm, Object value, int row, int column) {
        int mode = PivotNode.flowMode;
        int mcol = pivot.toModelColumn(column + pivot.countVisibleColumns());
        int row1 = pivot.getDataRowIndex(row);
        if (!(mode != 0)) {
            if (row1 == -1) {
                return;
            }
        }
        boolean isCellEditable = !(mode != 0) ? pm.getDataModel().isCellEditable(row1, mcol) : true;

        if (!(mode != 0) && !isCellEditable) {
            return;
        }

        Object existingValue = pm.getDataModel().getValueAt(row1, mcol);
        if (!CellValues.areEqual(existingValue, value)) {
            pm.getDataModel().setValueAt(value, row1, mcol);
        }
    }
}
