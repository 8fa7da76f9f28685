/*
 * Lets the user change table row heights by dragging near a row's bottom border. The listener from
 * createMouseInputListener finds the border row on press, resizes that row on each drag, and
 * clears the state on release. When the JideTable does not allow per-row resizing, release applies
 * the dragged height to every row. The handlers share resizingRow, dragStartOffset,
 * pendingRowHeight and resizable, so press must come before drag and release. getResizingRow does
 * the border test for press and mouseMoved, and mouseMoved uses it to swap the cursor.
 */
package com.jidesoft.grid;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class TableRowResizer extends TableResizerBase {
    /**
     * Created once in the static block; mouseMoved compares the table's cursor against it by
     * identity.
     */
    public static Cursor _resizeCursor;
    /**
     * Press y minus the row's height at press, so new height = mouseY - offset; e.g. press at y=95
     * on a 20px row gives 75, and dragging to y=105 gives 30.
     */
    int dragStartOffset;
    /**
     * -1 whenever no resize is in progress, which makes mouseDragged do nothing.
     */
    int resizingRow = -1;
    /**
     * Read from the JideTable on each press; false means release applies pendingRowHeight to all
     * rows.
     */
    boolean resizable = true;
    /**
     * Holds the cursor not currently shown; updateCursor swaps it with the table's cursor.
     */
    Cursor savedCursor = _resizeCursor;
    /**
     * Last positive height set by a drag, or -1 when none; every release resets it.
     */
    int pendingRowHeight = -1;

    /**
     * Pixels trimmed from the top and bottom of a cell; a point in those bands counts as on a
     * border.
     */
    final static public int OFFSET = 3;

    private static final String resourceKey;

    static {
        // Decodes the resource key.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 44;
                    break;
                case 4:
                    key = 82;
                    break;
                case 5:
                    key = 113;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (50 ^ key));
        }
        resourceKey = new String(chars).intern();
        // Set after resourceKey so _resizeCursor is ready before any listener runs.
        _resizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    }

    public TableRowResizer(JTable table) {
        super(table);
    }

    @Override
    String getResourceKey() {
        return resourceKey;
    }

    @Override
    public MouseInputListener createMouseInputListener() {
        return new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Point p = e.getPoint();
                boolean b = AbstractJideCellEditor.isDefaultFlow();

                resizingRow = getResizingRow(p);
                if (b) {
                    if (resizingRow >= 0) {
                        // Stored so later drags turn the mouse position directly into a height.
                        dragStartOffset = p.y - table.getRowHeight(resizingRow);
                        e.consume();
                    }
                    // On this path, a plain JTable returns here before the JideTable casts below.
                    if (!(table instanceof JideTable)) {
                        return;
                    }
                }
                // Per-row resizing needs both row resizing allowed and various row heights;
                // otherwise resizable ends up false.
                resizable = ((JideTable) table).isRowResizeAllowed();
                if (b && resizable) {
                    resizable = ((JideTable) table).isVariousRowHeights();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                boolean b = AbstractJideCellEditor.isAlternateFlow();
                if (b) {
                    return;
                }
                if (!resizable) {

                    if (table instanceof JideTable) {
                        // Still -1 unless a drag set a positive height after the press.
                        if (pendingRowHeight >= 1) {

                            // apply the new height to all rows while keeping the resized row at its view position
                            int viewPositionForRow = TableUtils.getViewPositionForRow(table, resizingRow);

                            table.setRowHeight(pendingRowHeight);

                            // Restores the row's earlier view position, since changing every row's
                            // height shifts the rows above it.
                            TableUtils.setViewPositionForRow(table, resizingRow, viewPositionForRow);
                        }
                    }
                    pendingRowHeight = -1;
                } else {
                    pendingRowHeight = -1;
                }
                // Clearing it makes isResizing return false and stops later drags.
                if (resizingRow != -1) {
                    resizingRow = -1;
                }
            }

            // Swaps the table cursor with savedCursor; it skips the swap when row resizing is off
            // and savedCursor already equals the table cursor.
            private void updateCursor() {
                boolean b = AbstractJideCellEditor.isDefaultFlow();
                if (b && table instanceof JideTable) {
                    if (!((JideTable) table).isRowResizable()) {
                        if (savedCursor == table.getCursor()) {
                            return;
                        }
                    }
                }
                Cursor prevCursor = table.getCursor();
                table.setCursor(savedCursor);
                savedCursor = prevCursor;
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                boolean resize = getResizingRow(e.getPoint()) >= 0;

                // Swaps only when being near a border differs from showing the resize cursor, so
                // repeated moves do not flicker.
                if (resize !=
                        (table.getCursor() == _resizeCursor)) {
                    updateCursor();
                }
            }


            @Override
            public void mouseDragged(MouseEvent e) {
                boolean b = AbstractJideCellEditor.isDefaultFlow();
                int mouseY = e.getY();
                if (b && resizingRow < 0) {
                    return;
                }

                final int newHeight = b ? mouseY - dragStartOffset : resizingRow;
                // Dragging above the row's top gives a height of zero or less, which is ignored.
                if (b && newHeight > 0) {
                    table.setRowHeight(resizingRow, newHeight);
                    pendingRowHeight = newHeight;
                }
                e.consume();
            }
        };
    }

    /**
     * check if it is in resizing or not.
     *
     * @return true if it is in resizing.
     */
    public boolean isResizing() {
        return resizingRow >= 0;
    }


    /**
     * For the given mouse position, returns the row whose bottom border is
     * within OFFSET pixels of the point. If the point is not near a row
     * border, this method returns -1.
     *
     * @param p mouse position
     */
    final int getResizingRow(Point p) {
        return computeResizingRow(p, table.rowAtPoint(p));
    }

    /**
     * Shrinks the cell rect by OFFSET at top and bottom; a point outside it is near the upper or
     * lower border. E.g. a 20px row 4 at y=80 gives a rect from 83 to 97 with midpoint 90: p.y=81
     * returns 3 and p.y=99 returns 4. Near the top of row 0 this returns -1.
     */
    private int computeResizingRow(Point p, final int row) {
        boolean b = AbstractJideCellEditor.isAlternateFlow();
        if (b || row == -1) {
            return -1;
        }
        int columnIndex = table.columnAtPoint(p);
        if (b || columnIndex
                      != -1) {
            Rectangle r = table.getCellRect(row, columnIndex, true);
            r.grow(0, -OFFSET);
            if (b || r.contains(p)) {
                return -1;
            }
            int midPoint = r.y + r.height / 2;
            return p.y < midPoint ? row - 1 :
                            row;
        } else {
            return -1;
        }
    }
}
