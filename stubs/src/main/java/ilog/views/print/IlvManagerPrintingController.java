// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): prints the
// printable document of a manager view through java.awt.print.
package ilog.views.print;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import ilog.views.IlvManagerView;
import ilog.views.util.print.IlvPrintableDocument;

public class IlvManagerPrintingController {
    private final IlvManagerPrintableDocument document;
    private PageFormat pageFormat;

    public IlvManagerPrintingController(IlvManagerView view) {
        document = new IlvManagerPrintableDocument(view);
    }

    public IlvPrintableDocument getDocument() {
        return document;
    }

    public void print(boolean showDialog) throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        if (pageFormat != null)
            job.setPrintable(document, pageFormat);
        else
            job.setPrintable(document);
        if (!showDialog || job.printDialog())
            job.print();
    }

    public void setupDialog(Window owner, boolean pageSetup, boolean showPrinter) {
        PrinterJob job = PrinterJob.getPrinterJob();
        pageFormat = job.pageDialog(pageFormat == null ? job.defaultPage() : pageFormat);
    }

    /** Shows the pages of the document in a window. */
    public void printPreview(Window owner) {
        javax.swing.JDialog d = new javax.swing.JDialog(owner, "Print Preview");
        final PageFormat f = document.getPageFormat(0);
        javax.swing.JComponent page = new javax.swing.JComponent() {
            protected void paintComponent(java.awt.Graphics g) {
                g.setColor(java.awt.Color.white);
                g.fillRect(0, 0, getWidth(), getHeight());
                document.print(g, f, 0);
            }
        };
        page.setPreferredSize(new java.awt.Dimension((int) f.getWidth(), (int) f.getHeight()));
        d.getContentPane().add(new javax.swing.JScrollPane(page));
        d.pack();
        d.setLocationRelativeTo(owner);
        d.setVisible(true);
    }
}
