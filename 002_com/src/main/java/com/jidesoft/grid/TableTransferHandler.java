/*
 * A transfer handler that offers copy only. For a GridHost with its exporter enabled, it lazily
 * creates one DelegatingTransferHandler and lets it build the transferable. For any other JTable
 * it builds tab-separated plain text and an HTML table from the selection, taking each cell's text
 * from formatCellValue. It returns null when there are no rows or no columns to copy.
 */
package com.jidesoft.grid;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.utils.TextHtmlTransferable;

/**
 * Used by copy-paste, DnD etc.
 */
public class TableTransferHandler extends TransferHandler {
    /**
     * Created on first export and reused after that; it sends cell text back through this
     * handler's formatCellValue.
     */
    private TableDataExporter exporter;

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(final JComponent c) {
        if (c instanceof GridHost) {
            if (((GridHost) c).isExporterEnabled()) {
                if (exporter == null) {
                    exporter = new DelegatingTransferHandler(this);
                }
                return exporter.exportTransferable(c);
            }
        }

        if (c instanceof JTable) {
            final JTable table = (JTable) c;
            int[] rows = null;
            int[] cols = null;
            // When row selection is off, every row is copied, and the same holds for columns. When
            // both are off, the arrays stay null and nothing is copied. Example: with 3 rows, rows
            // not selectable and columns 1 and 2 selected, the result is rows {0,1,2} and cols
            // {1,2}.
            if (table.getRowSelectionAllowed() || table.getColumnSelectionAllowed()) {
                if (table.getRowSelectionAllowed())
                    rows = table.getSelectedRows();
                else {
                    rows = new int[table.getRowCount()];
                    for (int i = 0; i < rows.length; i++)
                        rows[i] = i;
                }

                if (table.getColumnSelectionAllowed())
                    cols = table.getSelectedColumns();
                else {
                    cols = new int[table.getColumnCount()];
                    for (int i = 0; i < cols.length; i++)
                        cols[i] = i;
                }
            }

            if (cols == null) return null;

            if (rows == null) return null;



            // With no rows there is nothing to copy, and an empty column set also falls through to
            // the final return null.
            if (rows.length == 0) return null;

            if (cols.length != 0) {

                StringBuffer plainStr = new StringBuffer();
                StringBuffer htmlStr = new StringBuffer();

                htmlStr.append("<html>\n<body>\n<table>\n");

                for (int row : rows) {
                    htmlStr.append("<tr>\n");
                    for (int col : cols) {
                        Object obj = table.getValueAt(row, col);
                        String val = formatCellValue(table, row, col, obj);
                        plainStr.append(val).append("\t");
                        // markup characters in the cell text are escaped for the HTML flavor
                        htmlStr.append("  <td>").append(String.valueOf(val).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</td>\n");
                    }
                    // we want a newline at the end of each line and not a tab
                    plainStr.deleteCharAt(plainStr.length() - 1).append("\n");
                    htmlStr.append("</tr>\n");

                }

                // remove last character, the newline
                plainStr.deleteCharAt(plainStr.length() - 1);

                htmlStr.append("</table>\n</body>\n</html>");

                return new TextHtmlTransferable(plainStr.toString(), htmlStr.toString());
            }
        }
        return null;
    }

    /**
     * For a TypedTable, the converter formats the value using the cell's class and attributes, and
     * receives null values as well. For other tables, null becomes an empty string and any other
     * value uses toString.
     */
    protected String formatCellValue(JTable table, int row, int col, Object obj) {
        if (table instanceof TypedTable)
            return ObjectConverterManager.toString(obj, ((TypedTable) table).getCellClass(row, col), ((TypedTable) table).getCellAttributes(row, col));

        if (obj == null) return "";

        return obj.toString();
    }

}
