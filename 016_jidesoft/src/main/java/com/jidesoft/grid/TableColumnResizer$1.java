/*
 * Handles mouse input for resizing a table's columns by dragging, on behalf of the
 * TableColumnResizer whose fields it reads and writes. A press picks the column to resize, records
 * its start width, a drag offset and, under a right-to-left scroll pane, a viewport offset. Drags
 * turn the mouse position into a new width and keep a right-to-left view anchored. A release
 * resets that state, and mouse moves swap the cursor to show whether the column under the pointer
 * can be resized.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.AutoScroll;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

class TableColumnResizer$1 extends MouseInputAdapter {
    final TableColumnResizer resizer;

    TableColumnResizer$1(TableColumnResizer resizer) {
        this.resizer = resizer;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Auto-scrolling is switched off for the whole gesture and switched back on only in
        // mouseReleased.
        AutoScroll autoScroll = AutoScroll.getAutoScroll(this.resizer._table);
        if (autoScroll != null) {
            autoScroll.setEnabled(false);
        }
        // Any drag or resize state left on the header is cleared before this press decides on a
        // new column.
        final JTableHeader header = this.resizer._table.getTableHeader();
        if (header != null) {
            header.setDraggedColumn(null);
            header.setResizingColumn(null);
            header.setDraggedDistance(0);
        }
        Point p = e.getPoint();
        // First find which column was hit
        int index = this.resizer._table.columnAtPoint(p);
        if (index == -1) {
            return; // Mouse was not over a column
        }
        // The column that's being resized (which may not be the one directly under the mouse)
        TableColumn resizingColumn = TableUtils.getResizingColumn(this.resizer._table, p, index);
        // Return if the column can't be resized.
        if (!TableUtils.isTableColumnResizable(this.resizer._table, resizingColumn)) {
            return;
        }
        // The column is kept on the header when there is one, otherwise on the resizer, and
        // mouseDragged reads it back from the same place.
        if (header != null) {
            header.setResizingColumn(resizingColumn); // Acquire resizingColumn
        }
        else {
            this.resizer.resizingColumn = resizingColumn;
        }
        // startWidth is set only once a resizable column is found, so mouseReleased can use -1 to
        // mean no resize began.
        this.resizer.startWidth = resizingColumn.getWidth();
        Container container;
        // Example: table width 1000, view x 200 and viewport width 500 give an offset of 300, the
        // distance from the view's right edge to the table's right edge.
        if ((this.resizer._table.getParent() != null) && ((container = this.resizer._table.getParent().getParent()) != null)
                && (container instanceof JScrollPane) &&
                (!container.getComponentOrientation().isLeftToRight())) {
            JViewport viewport = ((JScrollPane) container).getViewport();
            this.resizer.viewportOffset = (this.resizer._table.getWidth() - (viewport.getViewPosition().x + viewport.getWidth()));
        }
        // Example: press at x 250 on a column 100 wide gives an offset of 150, so a drag to x 270
        // yields width 120.
        if (this.resizer._table.getComponentOrientation().isLeftToRight()) {
            this.resizer.dragOffset = p.x - resizingColumn.getWidth();
        }
        else {
            this.resizer.dragOffset = this.resizer.getRtlPoint(p, this.resizer._table).x;
        }
        e.consume();
    }

    /**
     * Exchanges the table cursor with savedCursor; when both are already equal, the resize cursor
     * is swapped in first so the swap still changes something.
     */
    private void swapCursor() {
        if ((resizer._table instanceof JideTable) && !((JideTable) resizer._table).isColumnResizable()) {
            if (resizer.savedCursor == resizer._table.getCursor()) {
                return;
            }
        }
        Cursor tmp = resizer._table.getCursor();
        if (tmp == resizer.savedCursor) {
            resizer.savedCursor = TableColumnResizer._resizeCursor;
        }
        resizer._table.setCursor(resizer.savedCursor);
        resizer.savedCursor = tmp;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Swaps only when the column under the pointer being resizable disagrees with whether the
        // resize cursor is shown.
        if (TableUtils.isTableColumnResizable(resizer._table, resizer.findActiveColumn(e.getPoint())) != (resizer._table.getCursor() == TableColumnResizer._resizeCursor)) {
            swapCursor();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        int mouseX = e.getX();
        final JTableHeader header = this.resizer._table.getTableHeader();
        TableColumn resizingColumn = header != null ? header.getResizingColumn() : this.resizer.resizingColumn;
        boolean isLeftToRight = resizer._table.getComponentOrientation().isLeftToRight();
        if (resizingColumn != null) {
            int width;
            if (isLeftToRight) {
                width = mouseX - this.resizer.dragOffset;
            }
            else {
                Point p = this.resizer.getRtlPoint(e.getPoint(), resizer._table);
                // Example: start width 100, press offset 40 and current offset 30 give width 110.
                width = this.resizer.startWidth + (this.resizer.dragOffset - p.x);
            }
            // Without a header the width is pinned by setting min and max to it, since setWidth
            // keeps the width within those bounds.
            if (this.resizer._table.getTableHeader() == null) {
                resizingColumn.setMinWidth(width);
                resizingColumn.setMaxWidth(width);
            }
            resizingColumn.setWidth(width);
            Container container;
            if ((this.resizer._table.getParent() == null)
                    || ((container = this.resizer._table.getParent().getParent()) == null)
                    || !(container instanceof JScrollPane)) {
                return;
            }
            // In right-to-left layouts keep the view anchored to the right edge while resizing.
            if (!container.getComponentOrientation().isLeftToRight() && !isLeftToRight) {
                JViewport viewport = ((JScrollPane) container).getViewport();
                int oldWidth = viewport.getWidth();
                Point viewPoint = viewport.getViewPosition();
                viewPoint.x = Math.max(0, this.resizer._table.getWidth() - (this.resizer.viewportOffset + oldWidth));
                viewport.setViewPosition(viewPoint);
            }
            e.consume();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The event is consumed only if a press actually started a resize.
        if (this.resizer.startWidth != -1) {
            e.consume();
        }
        this.resizer.viewportOffset = -1;
        this.resizer.startWidth = -1;

        final JTableHeader header = this.resizer._table.getTableHeader();
        if (header != null) {
            header.setResizingColumn(null);// Release cached resizingColumn
            header.setDraggedColumn(null);
        }
        else {
            this.resizer.resizingColumn = null;
        }

        AutoScroll autoScroll = AutoScroll.getAutoScroll(resizer._table);
        if (autoScroll != null) {
            autoScroll.setEnabled(true);
        }
    }
}
