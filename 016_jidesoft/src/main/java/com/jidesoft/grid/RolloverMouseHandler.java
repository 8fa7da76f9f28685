/*
 * Follows pointer movement over a JTable and makes the cell under it a rollover or editing cell.
 * RolloverTableUtils.getCellAction decides for each cell whether its row or the cell should react.
 * A JideTable gets rolloverCellAt for a cell rollover; otherwise the table starts editing if the
 * cell is editable. A cell with neither action clears the rollover.
 */
package com.jidesoft.grid;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

final class RolloverMouseHandler extends MouseInputAdapter {
    final JTable table;
    final RolloverTableUtils.AutoCellAction autoCellAction;

    RolloverMouseHandler(JTable table, RolloverTableUtils.AutoCellAction cellAction) {
        this.table = table;
        autoCellAction = cellAction;
    }

    public void mouseMoved(MouseEvent me) {
        Point p = me.getPoint();
        int rowIndex = table.rowAtPoint(p);
        int colIndex = table.columnAtPoint(p);

        // rowAtPoint returns -1 off the rows, so moves there leave any rollover in place.
        if (rowIndex >= 0) {
            boolean[] actions = RolloverTableUtils.getCellAction(table, me, rowIndex, colIndex, autoCellAction);
            boolean rollOverRow = actions[0];
            boolean rollOverCell = actions[1];
            // For a plain JTable, the editing row and column stand in for the current rollover
            // position.
            int rolloverRowFromTable = table instanceof JideTable ? ((JideTable) table).getRolloverRow() : table.getEditingRow();
            int rolloverColumnFromTable = table instanceof JideTable ? ((JideTable) table).getRolloverColumn() : table.getEditingColumn();
            if (rollOverRow || rollOverCell) {
                // only act when the pointer moved onto a different cell
                if (!(rolloverRowFromTable == rowIndex && rolloverColumnFromTable == colIndex)) {
                    if (table instanceof JideTable && rollOverCell) {
                        ((JideTable) table).rolloverCellAt(rowIndex, colIndex);
                    }
                    else {
                        if (table.isCellEditable(rowIndex, colIndex)) {
                            table.editCellAt(rowIndex, colIndex);
                        }
                    }
                }
            }
            else {
                RolloverTableUtils.clearRollover(me, table, autoCellAction);
            }
        }
    }

    /**
     * Entering and exiting are ignored; only pointer moves change the rollover.
     */
    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

}
