package sellatix.util.gui;

import sellatix.cms.ui.IUiToolkit;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JTable;

/**
 * Writes a table to a file as an HTML page, each cell as the table shows it. After a failed
 * write getErrorString tells what went wrong.
 */
public class TableHTMLWriter {

    private final JTable table;
    private final boolean header;
    private final String title;
    private String errorString = "";

    /**
     * @param header whether the column names go first
     * @param title the page's title and caption, or null
     */
    public TableHTMLWriter(IUiToolkit toolkit, JTable table, boolean header, String title) {
        this.table = table;
        this.header = header;
        this.title = title;
    }

    public void writeFile(String fileName) throws IOException {
        errorString = "";
        PrintWriter out = new PrintWriter(new FileWriter(fileName));
        try {
            out.println("<html><head>");
            if (title != null)
                out.println("<title>" + escape(title) + "</title>");
            out.println("</head><body>");
            if (title != null)
                out.println("<h2>" + escape(title) + "</h2>");
            out.println("<table border=\"1\">");
            if (header) {
                out.print("<tr>");
                for (int c = 0; c < table.getColumnCount(); c++)
                    out.print("<th>" + escape(table.getColumnName(c)) + "</th>");
                out.println("</tr>");
            }
            for (int r = 0; r < table.getRowCount(); r++) {
                out.print("<tr>");
                for (int c = 0; c < table.getColumnCount(); c++)
                    out.print("<td>" + escape(TableCSVWriter.cellText(table, r, c)) + "</td>");
                out.println("</tr>");
            }
            out.println("</table></body></html>");
        } finally {
            out.close();
        }
        if (out.checkError()) {
            errorString = "Cannot write " + fileName;
            throw new IOException(errorString);
        }
    }

    public String getErrorString() {
        return errorString;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
