package sellatix.util.gui;

import sellatix.cms.ui.IUiToolkit;

import java.awt.Component;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Writes a table to a file as comma separated values, each cell as the table shows it; a write
 * error is reported in a dialog over the application frame.
 */
public class TableCSVWriter {

    protected final IUiToolkit toolkit;
    protected final JTable table;
    protected final boolean header;
    protected final String title;

    /**
     * @param header whether the column names go first
     * @param title a line written before the table, or null
     */
    public TableCSVWriter(IUiToolkit toolkit, JTable table, boolean header, String title) {
        this.toolkit = toolkit;
        this.table = table;
        this.header = header;
        this.title = title;
    }

    public void writeFile(String fileName) {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(fileName));
            try {
                if (title != null)
                    out.println(quote(title));
                if (header) {
                    StringBuffer line = new StringBuffer();
                    for (int c = 0; c < table.getColumnCount(); c++)
                        line.append(c == 0 ? "" : ",").append(quote(table.getColumnName(c)));
                    out.println(line);
                }
                for (int r = 0; r < table.getRowCount(); r++) {
                    StringBuffer line = new StringBuffer();
                    for (int c = 0; c < table.getColumnCount(); c++)
                        line.append(c == 0 ? "" : ",").append(quote(cellText(table, r, c)));
                    out.println(line);
                }
            } finally {
                out.close();
            }
            if (out.checkError())
                throw new IOException("Cannot write " + fileName);
        } catch (IOException e) {
            SellatixDialog.errorDialog(toolkit == null ? null : toolkit.getApplicationFrame(),
                "Error saving table to " + fileName + ": " + e.getMessage(), "Error Saving Table");
        }
    }

    private static String quote(String s) {
        if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0)
            return s;
        return '"' + s.replace("\"", "\"\"") + '"';
    }

    /** The text the table shows in the cell: a label's text, or the value as a string. */
    static String cellText(JTable table, int row, int col) {
        Object value = table.getValueAt(row, col);
        TableCellRenderer renderer = table.getCellRenderer(row, col);
        Component comp = renderer.getTableCellRendererComponent(table, value, false, false, row, col);
        if (comp instanceof JLabel)
            return String.valueOf(((JLabel) comp).getText());
        return value == null ? "" : value.toString();
    }
}
