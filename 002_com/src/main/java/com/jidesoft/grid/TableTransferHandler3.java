/*
 * Copies the selection of a MultiTablePane as both tab-separated text and an HTML table.
 * createTransferable finds the pane through the table's client property. It takes rows and columns
 * from the selection, or takes all of them when that axis is not selectable, then reads each cell
 * once into both forms. getSourceActions offers copy only.
 */
package com.jidesoft.grid;

import com.jidesoft.utils.HtmlTransferable;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

class TableTransferHandler3 extends TransferHandler {

    @Override
    @SuppressWarnings("MagicConstant")
    protected Transferable createTransferable(JComponent comp) {
        if (comp instanceof JTable) {
            Object parent = ((JTable) comp).getClientProperty("TableScrollPane.Parent");
            if (parent instanceof MultiTablePane) {
                MultiTablePane table = (MultiTablePane) parent;

                int[] selectedRows;
                // With neither rows nor columns selectable there is nothing to copy, so null ends
                // the transfer.
                if (table.getRowSelectionAllowed() || table.getColumnSelectionAllowed()) {
                    if (table.getRowSelectionAllowed()) {
                        selectedRows = table.getSelectedRows();
                    }
                    else {
                        // Column-only selection copies the chosen columns across every row.
                        int rowCount = table.getRowCount();
                        selectedRows = new int[rowCount];
                        for (int i = 0; i < rowCount; i++) {
                            selectedRows[i] = i;
                        }
                    }
                }
                else {
                    return null;
                }

                int[] selectedColumns;
                if (table.getColumnSelectionAllowed()) {
                    selectedColumns = table.getSelectedColumns();
                }
                else {
                    int columnCount = table.getColumnCount();
                    selectedColumns = new int[columnCount];
                    for (int i = 0; i < columnCount; i++) {
                        selectedColumns[i] = i;
                    }
                }

                if (selectedRows == null || selectedColumns == null) {
                    return null;
                }

                // An empty selection on either axis gives null rather than an empty transferable.
                if (selectedRows == null || selectedRows.length == 0) {
                    return null;
                }
                if (selectedColumns == null || selectedColumns.length == 0) {
                    return null;
                }

                // Both buffers are filled in the same loop, so the text and HTML forms hold the
                // same cells in the same order.
                StringBuffer plainStringBuffer = new StringBuffer();
                StringBuffer htmlStringBuffer = new StringBuffer();

                htmlStringBuffer.append("<html>\n<body>\n<table>\n");

                // For rows {1,2} and columns {0,1} with values a, b, c, d, the text becomes
                // a\tb\nc\td: each row's trailing tab is replaced by a newline, and the final
                // newline is dropped after the loop.
                for (int row : selectedRows) {
                    htmlStringBuffer.append("<tr>\n");
                    for (int col : selectedColumns) {
                        Object object = table.getValueAt(row, col);
                        // Null cells become empty strings so the column positions stay aligned in
                        // both forms.
                        String val = (object == null) ? "" : object.toString();
                        plainStringBuffer.append(val).append("\t");
                        htmlStringBuffer.append("  <td>").append(val).append("</td>\n");
                    }
                    // we want a newline at the end of each line and not a tab
                    plainStringBuffer.deleteCharAt(plainStringBuffer.length() - 1).append("\n");
                    htmlStringBuffer.append("</tr>\n");
                }

                // remove last newline
                plainStringBuffer.deleteCharAt(plainStringBuffer.length() - 1);
                htmlStringBuffer.append("</table>\n</body>\n</html>");

                return new HtmlTransferable(plainStringBuffer.toString(), htmlStringBuffer.toString());
            }
            else {
                // A JTable that is not inside a MultiTablePane yields an empty transferable rather
                // than null.
                return new HtmlTransferable("", "");
            }
        }
        // Components that are not tables give null, so no transfer starts.
        return null;
    }

    @Override
    public int getSourceActions(JComponent comp) {
        // Only copy is offered, so cut and move are not supported from this handler.
        return COPY;
    }
}
