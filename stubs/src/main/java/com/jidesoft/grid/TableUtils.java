// Stand-in for the commercial JIDE class com.jidesoft.grid.TableUtils: only the column auto-resize
// helpers its callers use. A column is made as wide as its widest cell (and, when asked, its header).
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import java.awt.Component;

public class TableUtils {
    /** Fits the column at the view index to its cells and its header. */
    public static int autoResizeColumn(JTable table, int col) {
        return autoResizeColumn(table, col, true);
    }

    public static int autoResizeColumn(JTable table, int col, boolean includeHeader) {
        return autoResizeColumn(table, col, includeHeader, false);
    }

    /** With visibleRowsOnly, only the rows in the table's visible area are measured. */
    public static int autoResizeColumn(JTable table, int col, boolean includeHeader, boolean visibleRowsOnly) {
        if (col < 0 || col >= table.getColumnCount()) {
            return -1;
        }
        TableColumn column = table.getColumnModel().getColumn(col);
        int width = 0;
        JTableHeader header = table.getTableHeader();
        if (includeHeader && header != null) {
            TableCellRenderer renderer = column.getHeaderRenderer();
            if (renderer == null) {
                renderer = header.getDefaultRenderer();
            }
            Component c = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
            width = c.getPreferredSize().width;
        }
        int firstRow = 0;
        int lastRow = table.getRowCount() - 1;
        if (visibleRowsOnly) {
            java.awt.Rectangle visible = table.getVisibleRect();
            firstRow = Math.max(0, table.rowAtPoint(visible.getLocation()));
            if (visible.height <= 0) {
                lastRow = -1;
            } else if (table.rowAtPoint(new java.awt.Point(visible.x, visible.y + visible.height - 1)) >= 0) {
                lastRow = table.rowAtPoint(new java.awt.Point(visible.x, visible.y + visible.height - 1));
            }
        }
        for (int row = firstRow; row <= lastRow; row++) {
            Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
            width = Math.max(width, c.getPreferredSize().width + table.getIntercellSpacing().width);
        }
        width = Math.max(width, column.getMinWidth());
        width = Math.min(width, column.getMaxWidth());
        if (header != null) {
            header.setResizingColumn(column);
        }
        column.setWidth(width);
        column.setPreferredWidth(width);
        if (header != null) {
            header.setResizingColumn(null);
        }
        return width;
    }

    /** Fits every column; a column is kept at least as wide as its entry in minColumnWidths (when given). */
    public static int[] autoResizeAllColumns(JTable table, int[] minColumnWidths, boolean includeHeader, boolean visibleRowsOnly) {
        int[] widths = new int[table.getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = autoResizeColumn(table, i, includeHeader, visibleRowsOnly);
            if (minColumnWidths != null && i < minColumnWidths.length && widths[i] < minColumnWidths[i]) {
                TableColumn column = table.getColumnModel().getColumn(i);
                column.setWidth(minColumnWidths[i]);
                column.setPreferredWidth(minColumnWidths[i]);
                widths[i] = minColumnWidths[i];
            }
        }
        return widths;
    }

    public static int[] autoResizeAllColumns(JTable table) {
        int[] widths = new int[table.getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = autoResizeColumn(table, i);
        }
        return widths;
    }
}
