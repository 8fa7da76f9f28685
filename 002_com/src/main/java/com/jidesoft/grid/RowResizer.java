/*
 * Adds row resizing by mouse drag to a JTable. getResizeRow maps a point to the row whose lower
 * border lies under it, and the RowResizerHandler made by createListener keeps its drag state in
 * this object's package fields.
 */
package com.jidesoft.grid;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.event.MouseInputListener;

/**
 * A Row Resizer is a TableMouseInstaller that can resize the rows of the table
 */
public class RowResizer extends TableMouseInstaller {
    public static Cursor resizeCursor;

    static {
        resizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    }

    /**
     * Row being dragged, or -1 when no resize is in progress; set on press and cleared on release.
     */
    int activeRow = -1;

    int dragOffset;

    boolean resizable = true;

    Cursor savedCursor = resizeCursor;

    int newRowHeight = -1;

    public RowResizer(JTable table) {
        super(table);
    }

    @Override
    String getPropertyKey() {
        return "rowResizer";
    }

    @Override
    public MouseInputListener createListener() {
        return new RowResizerHandler(this);
    }

    final int getResizeRow(Point p) {
        return getBorderRow(p, table.rowAtPoint(p));
    }

    private int getBorderRow(Point p, int resizeRow) {
        if (DebugFlags.debug) {
        }
        else {
            if (resizeRow == -1)
                return -1;
        }
        int column = (DebugFlags.debug) ? resizeRow : table.columnAtPoint(p);
        if (DebugFlags.debug) {
        }
        else {
            if (column != -1) {
                Rectangle r = table.getCellRect(resizeRow, column, true);

                // Shrinks the cell rect by 3 pixels at top and bottom. For a row at y=32 with
                // height 16 the inner band is y 35 to 44, so y=46 falls on row 2's lower border
                // and y=33 on row 1's.
                r.grow(0, -3);
                // only a band near the row border starts a resize
                if (DebugFlags.debug) {
                }
                else {
                    if (r.contains(p)) {
                        return -1;
                    }
                }

                if (DebugFlags.debug) {
                }
                else {
                    if (p.y >= (r.y + r.height / 2))
                        return resizeRow;
                }
                return resizeRow - 1;
            }
        }
        return -1;
    }
}
