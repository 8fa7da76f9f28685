// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the printable
// document of a manager view. It has one page that holds the print area (by default the whole
// contents) at the zoom level of the view.
package ilog.views.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.util.print.IlvPrintableDocument;

public class IlvManagerPrintableDocument extends IlvPrintableDocument {
    private static final float MARGIN = 10f;
    private final IlvManagerView view;
    private IlvRect printArea;
    private boolean zoomLevelModificationEnabled;
    private double zoomLevel = 1;

    public IlvManagerPrintableDocument(IlvManagerView view) {
        this.view = view;
    }

    public IlvManagerView getManagerView() {
        return view;
    }

    /** The area to print in manager coordinates, or null for the whole contents. */
    public IlvRect getPrintArea() {
        return printArea == null ? null : new IlvRect(printArea);
    }

    public void setPrintArea(IlvRect area) {
        printArea = area == null ? null : new IlvRect(area);
    }

    public double getMinimumZoomLevel() {
        return 0.1;
    }

    public double getMaximumZoomLevel() {
        return 10;
    }

    public boolean isZoomLevelModificationEnabled() {
        return zoomLevelModificationEnabled;
    }

    public void setZoomLevelModificationEnabled(boolean b) {
        zoomLevelModificationEnabled = b;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double z) {
        if (zoomLevelModificationEnabled)
            zoomLevel = Math.max(getMinimumZoomLevel(), Math.min(getMaximumZoomLevel(), z));
    }

    private IlvTransformer printTransformer() {
        IlvTransformer t = view.getTransformer();
        if (zoomLevel != 1)
            t.scale(zoomLevel, zoomLevel);
        return t;
    }

    private IlvRect printedBox(IlvTransformer t) {
        IlvRect r;
        if (printArea != null) {
            r = new IlvRect(printArea);
            t.apply(r);
        } else {
            r = view.getManager().computeBBox(t);
        }
        return r;
    }

    public int getNumberOfPages() {
        return 1;
    }

    public PageFormat getPageFormat(int pageIndex) {
        IlvRect r = printedBox(printTransformer());
        Paper paper = new Paper();
        double w = Math.max(1, Math.ceil(r.width + 2 * MARGIN));
        double h = Math.max(1, Math.ceil(r.height + 2 * MARGIN));
        paper.setSize(w, h);
        paper.setImageableArea(0, 0, w, h);
        PageFormat f = new PageFormat();
        f.setPaper(paper);
        return f;
    }

    public int print(Graphics g, PageFormat format, int pageIndex) {
        if (pageIndex >= getNumberOfPages())
            return Printable.NO_SUCH_PAGE;
        IlvTransformer t = printTransformer();
        IlvRect r = printedBox(t);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.translate(format.getImageableX(), format.getImageableY());
            g2.clip(new java.awt.Rectangle(0, 0, (int) Math.ceil(format.getImageableWidth()),
                    (int) Math.ceil(format.getImageableHeight())));
            t.translate(MARGIN - r.x, MARGIN - r.y);
            view.getManager().draw(g2, t);
        } finally {
            g2.dispose();
        }
        return Printable.PAGE_EXISTS;
    }
}
