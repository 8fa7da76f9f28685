package sellatix.cms.ui.helper;

import sellatix.cms.ui.AbstractViewController;
import sellatix.cms.ui.HandlerUtils;
import sellatix.cms.ui.IUiToolkit;
import sellatix.cms.ui.TabbedView;
import sellatix.util.SDebug;
import sellatix.util.gui.ComponentPrinter;
import sellatix.util.gui.HtmlContentPrinter;
import sellatix.util.gui.TableCSVWriter;
import sellatix.util.gui.TableContentPrinter;
import sellatix.util.gui.TableHTMLWriter;
import sellatix.util.gui.TableModelAdapter;

import java.awt.Component;
import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JTable;

/**
 * Prints and exports what a view controller shows. Print regions (PrintRegionDialog): 0 the
 * application frame, 1 the current tabbed view, 2 the contents of the shown table (or HTML
 * report). Export formats (ExportTableDialog): 0 HTML, 1 CSV, 2 TSV.
 */
public class ViewHelper {

    public static final int PRINT_FRAME = 0;
    public static final int PRINT_TABBED_VIEW = 1;
    public static final int PRINT_TABLE_CONTENTS = 2;

    public static final int EXPORT_HTML = 0;
    public static final int EXPORT_CSV = 1;
    public static final int EXPORT_TSV = 2;

    private static final String[] SUFFIXES = { ".html", ".csv", ".tsv" };

    private static ViewHelper instance;

    private final IUiToolkit uiToolkit;

    private ViewHelper(IUiToolkit uiToolkit) {
        this.uiToolkit = uiToolkit;
    }

    public static synchronized void init(IUiToolkit uiToolkit) {
        instance = new ViewHelper(uiToolkit);
    }

    public static synchronized ViewHelper instance(IUiToolkit uiToolkit) {
        if (instance == null) {
            init(uiToolkit);
        }
        return instance;
    }

    public static synchronized ViewHelper instance() {
        return instance(null);
    }

    public void printView(AbstractViewController avc, int viewType) {
        switch (viewType) {
        case PRINT_FRAME:
            if (uiToolkit != null && uiToolkit.getApplicationFrame() != null) {
                ComponentPrinter.printComponent(uiToolkit.getApplicationFrame());
            }
            break;
        case PRINT_TABBED_VIEW:
            TabbedView tv = avc.getCurrentTabbedView();
            if (tv != null) {
                ComponentPrinter.printComponent(tv);
            }
            break;
        default:
            JTable table = HandlerUtils.getDisplayedTable(avc);
            if (table != null) {
                new TableContentPrinter(table, true, avc.toString()).print();
            } else {
                String html = HandlerUtils.getDisplayedHtmlReport(avc);
                if (html != null) {
                    HtmlContentPrinter.printHtmlContent(html);
                }
            }
        }
    }

    /** Exports the shown table, or else the shown HTML report, to a file the user picks. */
    public void exportView(AbstractViewController avc, int viewType) throws IOException {
        JTable table = HandlerUtils.getDisplayedTable(avc);
        if (table != null) {
            exportTable(viewType, true, null, avc.toString(), table);
            return;
        }
        String html = HandlerUtils.getDisplayedHtmlReport(avc);
        if (html != null) {
            String fileName = chooseFile(EXPORT_HTML);
            if (fileName != null) {
                FileWriter out = new FileWriter(fileName);
                try {
                    out.write(html);
                } finally {
                    out.close();
                }
            }
        }
    }

    /** Exports the given tables into one file, each under the same subtitle. */
    public void exportView(AbstractViewController avc, int viewType, JTable[] tables,
            String title, String subTitle) throws IOException {
        String[] subTitles = new String[tables == null ? 0 : tables.length];
        for (int i = 0; i < subTitles.length; i++) {
            subTitles[i] = subTitle;
        }
        multiExportTables(viewType, true, null, title, subTitles, tables);
    }

    public void exportTable(int type, boolean useAdapter, TableModelAdapter adapter, String title,
            JTable table) throws IOException {
        multiExportTables(type, useAdapter, adapter, title, new String[] { null },
            new JTable[] { table });
    }

    public void exportTable(int type, boolean useAdapter, TableModelAdapter adapter,
            String hostName, String title, JTable table) throws IOException {
        exportTable(type, useAdapter, adapter, hostName == null ? title : hostName + " - " + title,
            table);
    }

    /** Hands the pages to the printer after the print dialog. */
    public void printBook(PrinterJob job, Book pages) {
        job.setPageable(pages);
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                db.printStackTrace(e);
            }
        }
    }

    /**
     * Writes the tables one after the other into a file the user picks.
     *
     * @return the file written, or null if the user cancelled
     */
    public String multiExportTables(int format, boolean useAdapter, TableModelAdapter adapter,
            String title, String[] subTitles, JTable[] tables) throws IOException {
        if (tables == null || tables.length == 0) {
            return null;
        }
        String fileName = chooseFile(format);
        if (fileName == null) {
            return null;
        }
        writeTables(new File(fileName), format, useAdapter, adapter, title, subTitles, tables);
        return fileName;
    }

    /** Writes the tables to the file in the given format (0 HTML, 1 CSV, 2 TSV). */
    public void writeTables(File file, int format, boolean useAdapter, TableModelAdapter adapter,
            String title, String[] subTitles, JTable[] tables) throws IOException {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < tables.length; i++) {
            JTable table = tables[i];
            if (useAdapter) {
                TableModelAdapter model = (adapter != null && tables.length == 1) ? adapter
                    : new TableModelAdapter(table.getModel(), table);
                table = new JTable(model, table.getColumnModel());
            }
            String caption = i == 0 ? title : null;
            if (subTitles != null && i < subTitles.length && subTitles[i] != null) {
                caption = caption == null ? subTitles[i] : caption + " - " + subTitles[i];
            }
            File part = File.createTempFile("export", SUFFIXES[format]);
            try {
                if (format == EXPORT_HTML) {
                    TableHTMLWriter writer = new TableHTMLWriter(uiToolkit, table, true, caption);
                    writer.writeFile(part.getPath());
                } else if (format == EXPORT_CSV) {
                    new TableCSVWriter(uiToolkit, table, true, caption).writeFile(part.getPath());
                } else {
                    writeTsv(part, table, caption);
                }
                all.append(new String(java.nio.file.Files.readAllBytes(part.toPath()), "UTF-8"));
            } finally {
                part.delete();
            }
        }
        FileWriter out = new FileWriter(file);
        try {
            out.write(all.toString());
        } finally {
            out.close();
        }
    }

    private static void writeTsv(File file, JTable table, String caption) throws IOException {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            if (caption != null) {
                out.println(caption);
            }
            StringBuffer line = new StringBuffer();
            for (int c = 0; c < table.getColumnCount(); c++) {
                line.append(c == 0 ? "" : "\t").append(table.getColumnName(c));
            }
            out.println(line);
            for (int r = 0; r < table.getRowCount(); r++) {
                line.setLength(0);
                for (int c = 0; c < table.getColumnCount(); c++) {
                    Object value = table.getValueAt(r, c);
                    line.append(c == 0 ? "" : "\t").append(value == null ? "" : value.toString());
                }
                out.println(line);
            }
        } finally {
            out.close();
        }
    }

    private String chooseFile(int format) {
        JFileChooser chooser = new JFileChooser();
        Component parent = uiToolkit == null ? null : uiToolkit.getApplicationFrame();
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        String name = chooser.getSelectedFile().getPath();
        return name.endsWith(SUFFIXES[format]) ? name : name + SUFFIXES[format];
    }

    private static final SDebug db = new SDebug("ViewHelper");
}
