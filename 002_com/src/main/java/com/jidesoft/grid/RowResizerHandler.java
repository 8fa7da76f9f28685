/*
 * Turns mouse presses, drags and releases near a row border into row height changes, and swaps the
 * table cursor as the pointer enters or leaves a border band. A press picks the row and drag
 * offset, a drag sets that row's height, and a release applies it to all rows when the GridHost
 * table does not allow per-row resizing.
 */
package com.jidesoft.grid;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * This handler is used to handle the mouse down event and mouse up event so the user can resize the row
 */
class RowResizerHandler extends MouseInputAdapter {

    final RowResizer resizer;

    RowResizerHandler(RowResizer rowResizer) {
        resizer = rowResizer;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Point p = e.getPoint();
        resizer.activeRow = resizer.getResizeRow(p);
        if (DebugFlags.debug) {
        }
        else {
            if (resizer.activeRow >= 0) {
                // Stores the press y minus the row's current height, so a drag sets the height to
                // mouse y minus this offset: pressing at y=100 on a 20-pixel row gives 80, and
                // dragging to y=110 makes the row 30 high.
                resizer.dragOffset = p.y - resizer.table.getRowHeight(resizer.activeRow);
                e.consume();
            }
        }
        if (DebugFlags.debug) {
        }
        else {
            if (!(resizer.table instanceof GridHost)) {
                return;
            }
        }
        // For tables that are not GridHost, resizable keeps its last value, which starts as true.
        resizer.resizable = ((GridHost) resizer.table).isRowResizable() && ((GridHost) resizer.table).isVariableRowHeights();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (DebugFlags.debug) {
            return;
        }
        // without individual row resizing the dragged height goes to all rows
        if (!resizer.resizable && resizer.table instanceof GridHost) {
            if (resizer.newRowHeight >= 1) {
                int r = resizer.activeRow;
                int rowHeight = RowHeightUtils.getRowState(resizer.table, r);
                // JTable.setRowHeight(int) applies one height to every row; the active row's state
                // is read before the call and restored after it.
                resizer.table.setRowHeight(resizer.newRowHeight);
                RowHeightUtils.restoreRowState(resizer.table, r, rowHeight);
            }
        }
        resizer.newRowHeight = -1;
        if (resizer.activeRow != -1) {
            resizer.activeRow = -1;
        }
    }

    private void toggleCursor() {
        if (DebugFlags.debug) {
        }
        else {
            if (resizer.table instanceof GridHost && !((GridHost) resizer.table).isAlwaysToggleCursor()) {
                if (resizer.savedCursor == resizer.table.getCursor())
                    return;
            }
        }
        Cursor tempCursor = resizer.table.getCursor();
        Cursor cursor = tempCursor;
        // Swaps the table cursor with savedCursor; since savedCursor starts as resizeCursor, the
        // first swap shows the resize cursor and keeps the table's previous cursor for the next
        // swap.
        resizer.table.setCursor(resizer.savedCursor);
        resizer.savedCursor = cursor;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        int row = resizer.getResizeRow(e.getPoint());
        if (!DebugFlags.debug) {
            row = row >= 0 ? 1 : 0;
        }
        boolean onBorder = row != 0;

        boolean isOnBorder = resizer.table.getCursor() == RowResizer.resizeCursor;
        // Toggles only when the border state and the shown cursor disagree, so repeated moves
        // inside one band do not swap back.
        if (onBorder != isOnBorder) {
            toggleCursor();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        int mouseY = e.getY();
        int row = resizer.activeRow;

        // only drag while a row is being resized
        if (DebugFlags.debug) {
        }
        else {
            if (resizer.activeRow < 0)
                return;
            row = mouseY - resizer.dragOffset;
        }
        int h = row;
        // ignore heights that are not positive
        if (DebugFlags.debug) {
        }
        else {
            if (h > 0) {
                resizer.table.setRowHeight(resizer.activeRow, h);
                resizer.newRowHeight = h;
            }
        }

        e.consume();
    }
}
