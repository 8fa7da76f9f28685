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
        for (int row = 0; row < table.getRowCount(); row++) {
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

    public static int[] autoResizeAllColumns(JTable table) {
        int[] widths = new int[table.getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = autoResizeColumn(table, i);
        }
        return widths;
    }
}
