/*
 * Makes the popup table's selected row follow the mouse pointer and vertical move requests.
 * Horizontal moves are ignored. Each selection change sets the table client property
 * PopupPanel.selectedByMouseRollover to TRUE and clears it afterwards, so table listeners can tell
 * rollover changes from other selection changes.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.RolloverSupport;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

class RolloverTableHandler extends RolloverSupport {
    final TableComboBoxPopupPanel owner;

    RolloverTableHandler(TableComboBoxPopupPanel owner, Component component) {
        super(component);
        this.owner=owner;
    }

    @Override
    public void moveHorizontally(int direction) {
    }

    @Override
    public void moveVertically(int direction) {
        owner.table.putClientProperty("PopupPanel.selectedByMouseRollover", Boolean.TRUE);
        // The current column is kept when stepping up or down.
        int selectedRow = owner.table.getSelectedRow();
        int selectedCol = owner.table.getSelectedColumn();

        // directions 0 and 2 move the selection up, all others move it down
        if (direction == 0 || direction == 2) {
            // At row 0, or with no selection (-1), the selection stays where it is.
            if (selectedRow > 0)
                owner.table.changeSelection(selectedRow - 1, selectedCol, false, false);
            owner.table.putClientProperty("PopupPanel.selectedByMouseRollover", null);
            return;
        }

        // At the last row nothing changes; with no selection (-1) and at least one row, this
        // selects row 0.
        if (selectedRow < owner.table.getRowCount() - 1)
            owner.table.changeSelection(selectedRow + 1, selectedCol, false, false);

        owner.table.putClientProperty("PopupPanel.selectedByMouseRollover", null);
    }

    @Override
    public void updateRollover(MouseEvent mouseEvent, boolean inside) {
        Point pt = mouseEvent.getPoint();
        if (owner.table == null) {
            return;
        }

        int row = owner.table.rowAtPoint(pt);
        // rowAtPoint gives -1 outside the rows: a pointer below them selects the last row (5 rows
        // gives row 4), and a pointer above the table selects row 0.
        if(row == -1) {
            if (pt.y >= 0)
				row = owner.tableModel.getRowCount() - 1;
			else
                row = 0;
        }

        // Returning here avoids firing selection events again while the pointer stays on the same
        // row.
        if(owner.table.getSelectedRow() == row){
			return;
		}

        owner.table.putClientProperty("PopupPanel.selectedByMouseRollover", Boolean.TRUE);
        // The row is selected in the column given by getDefaultValueColumn, which is 0 here.
        owner.table.changeSelection(row, owner.getDefaultValueColumn(), false, false);
        owner.table.putClientProperty("PopupPanel.selectedByMouseRollover", null);
    }
}
