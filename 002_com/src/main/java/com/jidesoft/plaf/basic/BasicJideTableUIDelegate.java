/*
 * Paints a JTable's visible area on behalf of its UI. paint works out which rows and columns the
 * clip covers, then draws the grid lines, the cells and finally any drop lines, in that order.
 * When the table is a GridHost, it is asked for per-row and per-column grid colors, whether cells
 * are painted at all, editor bounds and cell overlays, and it is handed each renderer component
 * back once that component is painted. Cells are stamped through the shared CellRendererPane,
 * which is emptied after each pass of cell painting.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.GridHost;
import com.jidesoft.plaf.TableUIDelegate;
import com.jidesoft.utils.Platform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Method;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BasicJideTableUIDelegate implements TableUIDelegate {

    /**
     * Table being painted; every paint method reads its model, geometry and editing state from
     * here.
     */
    protected JTable table;

    /**
     * Pane that every renderer component is stamped through; paintCells clears it once all cells
     * are drawn.
     */
    protected CellRendererPane rendererPane;

    public BasicJideTableUIDelegate(JTable table, CellRendererPane rendererPane) {
        super();
        this.table = table;
        this.rendererPane = rendererPane;
    }

    public void paint(Graphics g, JComponent c) {
        // Every method reads this static flag; the comments below describe the path taken when it
        // is false.
        boolean _debug = ExComboBoxPopup.legacyMode;
        Rectangle clip = g.getClipBounds();

        // The table's bounds are moved to the origin so they share the table-local coordinates of
        // the clip before the intersection test.
        Rectangle bounds = table.getBounds();
        bounds.y = 0;
        bounds.x = 0;

        // The body runs once, because both of its branches return.
        while (true) {
            if (_debug || table.getRowCount() <= 0 || table.getColumnCount() <= 0 ||
                    // this check prevents us from painting the entire table
                    // when the clip doesn't intersect our bounds at all
                    !bounds.intersects(clip)) {

                // Drop lines are still attempted for an empty or clipped-out table, so a drop
                // indicator can show over a table with no rows.
                paintDropLinesViaUI(g);
                return;
            }

            boolean ltr = table.getComponentOrientation().isLeftToRight();

            Point upperLeft = clip.getLocation();
            if (!ltr) {
                // Right-to-left pulls the left edge in by one pixel instead of the right edge. A
                // clip at x=0 with width 100 gives x values 0 and 99 in left-to-right, but 1 and
                // 100 in right-to-left.
                upperLeft.x += 1;
            }
            Point lowerRight = new Point(clip.x + clip.width - (ltr ? 1 : 0),
                    clip.y + clip.height);

            // rowAtPoint gives -1 for a point above the first row or below the last, so each end
            // falls back to the first or last row.
            int rMin = table.rowAtPoint(upperLeft);
            int rMax = table.rowAtPoint(lowerRight);
            if (rMin == -1) {
                rMin = 0;
            }
            // If the table does not have enough rows to fill the view we'll get -1.
            // Replace this with the index of the last row.
            if (rMax == -1) {
                rMax = table.getRowCount() - 1;
            }

            // In right-to-left layout column 0 is on the right, so the lower-right point holds the
            // lowest column index and the points are swapped.
            int cMin = table.columnAtPoint(ltr ? upperLeft : lowerRight);
            int cMax = table.columnAtPoint(ltr ? lowerRight : upperLeft);
            if (cMin == -1) {
                cMin = 0;
            }
            // If the table does not have enough columns to fill the view we'll get
            // -1.
            // Replace this with the index of the last column.
            if (cMax == -1) {
                cMax = table.getColumnCount() - 1;
            }

            // Paint the grid.
            paintGrid(g, rMin, rMax, cMin, cMax);

            // Paint the cells.
            if (!(table instanceof GridHost) || ((GridHost) table).shouldPaintCells()) {
                paintCells(g, rMin, rMax, cMin, cMax);
            }

            paintDropLinesViaUI(g);
            return;
        }
    }

    /**
     * Paints drop lines by calling paintDropLines on the BasicTableUI that the installed UI
     * extends. It returns early when the platform reports drop locations and no drop is in
     * progress.
     */
    void paintDropLinesViaUI(Graphics g) {
        boolean _debug = ExComboBoxPopup.legacyMode;
        if (Platform.isDropLocationSupported() && !_debug && table.getDropLocation() == null) {
            return;
        }
        // The loop walks up the UI's class chain until it reaches BasicTableUI. If the UI does not
        // extend it, uiClass ends as null and no drop lines are painted.
        Class uiClass = table.getUI().getClass();
        // find BasicTableUI among the superclasses of the table's UI
        while (true) {
            if (uiClass == BasicTableUI.class || _debug) {
                break;
            }
            if (uiClass != null) {
                uiClass = uiClass.getSuperclass();
            } else {
                break;
            }
        }
        Method m = null;
        try {
            if (_debug || uiClass != null) {
                m = uiClass.getDeclaredMethod("paintDropLines", new Class[]{Graphics.class});
            }
        } catch (Exception e) {
            // no drop lines are painted then
        }
        if (m != null) {
            Color oldColor = null;
            // With no column selected, the short drop-line color is swapped for the full drop-line
            // color during the call and put back in the finally block.
            if (table.getSelectedColumn() < 0) {
                oldColor = UIManager.getColor("Table.dropLineShortColor");
            }
            try {
                if (!_debug) {
                    if (table.getSelectedColumn() < 0) {
                        UIManager.getDefaults().put("Table.dropLineShortColor", UIManager.getColor("Table.dropLineColor"));
                    }
                    // paintDropLines is not public, so access is opened just for the invoke and
                    // closed again in finally.
                    m.setAccessible(true);
                    m.invoke(table.getUI(), g);
                }
            } catch (Exception e) {
                // ignored
            } finally {
                if (!_debug) {
                    if (oldColor != null) {
                        UIManager.getDefaults().put("Table.dropLineShortColor", oldColor);
                    }
                    m.setAccessible(false);
                }
            }
        }
    }

//
// Paint Methods and Support
//

    public void paintGrid(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        boolean _debug = ExComboBoxPopup.legacyMode;

        // Get grid metrics
        Rectangle t = table.getCellRect(rMin, cMin, true);
        Rectangle b = table.getCellRect(rMax, cMax, true);
        // Union of the top-left and bottom-right cells, including margins, so it spans every
        // painted row and column.
        Rectangle range = t.union(b);
        int gridTopY = -1;
        int y = range.y;

        if (table.getShowHorizontalLines()) {
            // Paint the horizontal grid lines
            int gridLeftX = range.x;
            int gridRightX = range.x + range.width;
            for (int row = rMin; row <= rMax; row++) {
                Color lineColor;
                if (!_debug && !(table instanceof GridHost)) {
                    lineColor = null;
                } else {
                    // A GridHost may give a row its own line color; null means the table's grid
                    // color is used.
                    lineColor = ((GridHost) table).getRowGridColor(row);
                }
                if (_debug || lineColor == null) {
                    g.setColor(table.getGridColor());
                } else {
                    g.setColor(lineColor);
                }

                if (_debug) {
                    g.setColor(table.getGridColor());
                }

                // Row heights are summed from the range top, so rows of different heights are
                // handled. From range.y=32 with heights 16 and 20, lines fall at y=47 and y=67.
                y += table.getRowHeight(row);
                g.drawLine(gridLeftX, y - 1, gridRightX - 1, y - 1);
                if (_debug || row == rMax) {
                    // Offset of the last line from the range top; 67-32=35 in that example. It
                    // lets vertical lines reach the measured rows when that exceeds the range's
                    // bottom edge.
                    gridTopY = y - 1 - range.y;
                }
            }
        } else if (table instanceof GridHost) {
            // With no horizontal lines, a GridHost can still ask for rows to be measured so
            // gridTopY feeds the vertical line length.
            if (((GridHost) table).shouldMeasureRowsForGrid()) {
                // measure the rows without drawing any horizontal line
                for (int row = rMin; row <= rMax; row++) {
                    y += table.getRowHeight(row);
                    if (_debug || row == rMax) {
                        gridTopY = y - 1 - range.y;
                    }
                }
            }
        }
        g.setColor(table.getGridColor());

        if (table.getShowVerticalLines()) {
            // Paint the vertical grid lines
            TableColumnModel cm = table.getColumnModel();
            // Vertical lines run from y=0 down to maxY-1, which is the larger of the range's
            // bottom edge and the measured row offset.
            int maxY = Math.max(range.y + range.height, gridTopY);
            if (table.getComponentOrientation().isLeftToRight()) {
                int x = range.x;
                for (int column = cMin; column <= cMax; column++) {
                    Color lineColor;
                    if (!_debug && !(table instanceof GridHost)) {
                        lineColor = null;
                    } else {
                        lineColor = ((GridHost) table).getColumnGridColor(column);
                    }
                    if (_debug || lineColor == null) {
                        g.setColor(table.getGridColor());
                    } else {
                        g.setColor(lineColor);
                    }

                    if (_debug) {
                        g.setColor(table.getGridColor());
                    }

                    x += cm.getColumn(column).getWidth();
                    g.drawLine(x - 1, 0, x - 1, maxY - 1);
                }
            } else {
                // In right-to-left layout the leftmost line is drawn first at range.x. Columns
                // then run from cMax down to cMin, because higher indexes sit further left.
                int x = range.x;
                g.drawLine(x, 0, x, maxY - 1);
                for (int column = cMax; column >= cMin; column--) {
                    Color lineColor;
                    if (!_debug && !(table instanceof GridHost)) {
                        lineColor = null;
                    } else {
                        lineColor = ((GridHost) table).getColumnGridColor(column);
                    }
                    if (_debug || lineColor == null) {
                        g.setColor(table.getGridColor());
                    } else {
                        g.setColor(lineColor);
                    }

                    if (_debug) {
                        g.setColor(table.getGridColor());
                    }

                    x += cm.getColumn(column).getWidth();
                    g.drawLine(x - 1, 0, x - 1, maxY - 1);
                }
            }
        }
    }


    /**
     * Finds the view index by reference equality on TableColumn; returns -1 when the column is not
     * in the model.
     */
    protected int viewIndexForColumn(TableColumn aColumn) {
        TableColumnModel cm = table.getColumnModel();
        for (int column = 0; column < cm.getColumnCount(); column++) {
            if (cm.getColumn(column) == aColumn) {
                return column;
            }
        }
        return -1;
    }


    /**
     * Paints each visible cell, row by row. The column being dragged in the header is skipped here
     * and redrawn by paintDraggedArea at its offset.
     */
    private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        boolean _debug = ExComboBoxPopup.legacyMode;
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = header == null ? null : header.getDraggedColumn();

        while (true) {
            TableColumnModel cm = table.getColumnModel();
            int columnMargin = cm.getColumnMargin();

            Rectangle cellRect;
            // When the GridHost asks for it, the live editor is moved to the GridHost's editor
            // rectangle before the cell under it is painted.
            boolean adjustEditor = _debug || (table instanceof GridHost) && ((GridHost) table).shouldAdjustCellEditor();

            if (!_debug && table.getComponentOrientation().isLeftToRight()) {
                for (int row = rMin; row <= rMax; row++) {
                    cellRect = table.getCellRect(row, cMin, false);
                    for (int column = cMin; column <= cMax; column++) {
                        Rectangle editCellRect = null;
                        if (!_debug && table instanceof GridHost && (table.isEditing() && (_debug || table.getEditingRow() == row)) &&
                                (_debug || table.getEditingColumn() == column)) {
                            editCellRect = ((GridHost) table).getEditorCellRect(row, column);
                        }
                        TableColumn aColumn = cm.getColumn(column);
                        int columnWidth = aColumn.getWidth();
                        // The painted width excludes the column margin, but x advances by the full
                        // column width, so the margin stays as a gap where the grid line sits.
                        cellRect.width = columnWidth - columnMargin;

                        if (!_debug && aColumn != draggedColumn) {
                            if (adjustEditor && editCellRect != null) {
                                adjustCellEditor(g, editCellRect, row, column);
                            }
                            paintCell(g, cellRect, row, column);
                        }
                        cellRect.x += columnWidth;
                    }
                }
            } else {
                for (int row = rMin; row <= rMax; row++) {
                    // Right-to-left starts at cMin, the rightmost column. Each later column shifts
                    // x left by its own width before it is painted.
                    cellRect = table.getCellRect(row, cMin, false);
                    for (int column = cMin; column <= cMax; column++) {
                        Rectangle editCellRect = null;
                        if (!_debug && table instanceof GridHost && (table.isEditing() && (_debug || table.getEditingRow() == row)) &&
                                (_debug || table.getEditingColumn() == column)) {
                            editCellRect = ((GridHost) table).getEditorCellRect(row, column);
                        }
                        TableColumn aColumn = cm.getColumn(column);
                        int columnWidth = aColumn.getWidth();
                        if (!_debug && column != cMin) {
                            cellRect.x -= columnWidth;
                        }
                        cellRect.width = columnWidth - columnMargin;

                        if (!_debug && aColumn != draggedColumn) {
                            if (adjustEditor && editCellRect != null) {
                                adjustCellEditor(g, editCellRect, row, column);
                            }
                            paintCell(g, cellRect, row, column);
                        }
                    }
                }
            }

            if (!_debug && draggedColumn != null) {
                // Paint the dragged column if we are dragging.
                paintDraggedArea(g, rMin, rMax, draggedColumn, header.getDraggedDistance());
            }

            // Removing the stamped renderer components means they do not stay as children of the
            // pane after painting.
            rendererPane.removeAll();
            return;
        }
    }


    /**
     * Repaints a column being dragged in the header. Its old slot is filled with the parent's
     * background, and the column is redrawn shifted horizontally by distance pixels. A column not
     * found in the model paints nothing.
     */
    public void paintDraggedArea(Graphics g, int rMin, int rMax, TableColumn
            draggedColumn, int distance) {
        boolean _debug = ExComboBoxPopup.legacyMode;
        int draggedColumnIndex = viewIndexForColumn(draggedColumn);
        if (draggedColumnIndex < 0) {
            return;
        }

        Rectangle minCell = table.getCellRect(rMin, draggedColumnIndex, true);
        Rectangle maxCell = table.getCellRect(rMax, draggedColumnIndex, true);

        // Rectangle covering the dragged column from rMin to rMax, margins included.
        Rectangle vacatedColumn = minCell.union(maxCell);

        // Paint the parent's background in place of the moving column.
        g.setColor(table.getParent().getBackground());
        g.fillRect(vacatedColumn.x, vacatedColumn.y, vacatedColumn.width, vacatedColumn.height);

        // Move to where the column has been dragged.
        vacatedColumn.x += distance;

        // Fill the background.
        g.setColor(table.getBackground());
        g.fillRect(vacatedColumn.x, vacatedColumn.y, vacatedColumn.width, vacatedColumn.height);

        if (table.getShowVerticalLines()) {
            g.setColor(table.getGridColor());
            int x1 = vacatedColumn.x;
            int y1 = vacatedColumn.y;
            int x2 = x1 + vacatedColumn.width - 1;
            int y2 = y1 + vacatedColumn.height - 1;
            // Left
            g.drawLine(x1 - 1, y1, x1 - 1, y2);
            // Right
            g.drawLine(x2, y1, x2, y2);
        }

        for (int row = rMin; row <= rMax; row++) {
            // Render the cell value
            Rectangle r = table.getCellRect(row, draggedColumnIndex, false);
            // Each cell is drawn at its unmargined rectangle, moved by the same drag distance as
            // the background.
            r.x += distance;


            paintCell(g, r, row, draggedColumnIndex);

            // Paint the (lower) horizontal grid line if there is one.
            if (!_debug && table.getShowHorizontalLines()) {
                Color lineColor;
                if (!_debug && !(table instanceof GridHost)) {
                    lineColor = null;
                } else {
                    lineColor = ((GridHost) table).getRowGridColor(row);
                }
                if (_debug || lineColor == null) {
                    g.setColor(table.getGridColor());
                } else {
                    g.setColor(lineColor);
                }

                if (_debug) {
                    g.setColor(table.getGridColor());
                }

                // The lower grid line uses the cell rectangle with margins, so it spans the full
                // shifted column width.
                Rectangle rcr = table.getCellRect(row, draggedColumnIndex, true);
                rcr.x += distance;
                int x1 = rcr.x;
                int y1 = rcr.y;
                int x2 = x1 + rcr.width - 1;
                int y2 = y1 + rcr.height - 1;
                g.drawLine(x1, y2, x2, y2);
            }
        }
    }

    /**
     * Stamps one cell through its renderer via the renderer pane. It skips the cell when it is
     * being edited and a GridHost reports an editor rectangle equal to the cell's, since the
     * editor then covers it.
     */
    public void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        boolean _debug = ExComboBoxPopup.legacyMode;
        // if we are editing current row/column
        boolean adjustEditor = ((_debug || table.isEditing()) && (_debug || table.getEditingRow() == row)) &&
                (_debug || table.getEditingColumn() == column);

        Rectangle editCellRect = null;
        if (!_debug && adjustEditor && table instanceof GridHost) {
            editCellRect = ((GridHost) table).getEditorCellRect(row, column);
            // skip the cell when the editor covers it entirely
            if (cellRect != null && cellRect.equals(editCellRect)) {
                return;
            }
        }

        if (cellRect == null) {
            return;
        }

        // A null renderer or a null cell rectangle means the cell is left blank.
        TableCellRenderer renderer = table.getCellRenderer(row, column);
        if (renderer == null) return;
        Component component = table.prepareRenderer(renderer, row, column);
        if (!_debug) {
            if (component != null) {
                // The renderer gets the table's orientation so right-to-left tables lay out cell
                // contents mirrored.
                component.setComponentOrientation(table.getComponentOrientation());
            }
            rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y,
                    cellRect.width, cellRect.height, true);
        }

        if (_debug || table instanceof GridHost) {
            if (!_debug) {
                ((GridHost) table).paintCellOverlay(g, component, row, column, cellRect);
            }

            if (_debug || table instanceof GridHost) {
                ((GridHost) table).releaseRendererComponent(renderer, row, column, component);
            }
        }
    }

    /**
     * Moves and revalidates the editor component only when the given cell is the one being edited;
     * other cells leave the editor untouched.
     */
    protected void adjustCellEditor(Graphics g, Rectangle cellRect, int row, int column) {
        boolean _debug = ExComboBoxPopup.legacyMode;
        if ((!_debug && (table.isEditing() && (_debug || table.getEditingRow() == row))) &&
                (_debug || table.getEditingColumn() == column)) {
            Component editor = table.getEditorComponent();
            editor.setBounds(cellRect);
            editor.validate();
        }
    }
}
