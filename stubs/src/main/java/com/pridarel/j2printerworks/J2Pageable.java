/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.J2Pageable (the library's core classes are
 * not in this code base), on java.awt.print: a Pageable whose body is filled page by page by its own
 * flowable content, with left/center/right header and footer items (a String, where "###" stands for
 * the page number and "@@@" for the page count, or a Component such as a JLabel with an icon).
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.JList;
import javax.swing.JTree;

public abstract class J2Pageable extends Component implements Pageable, Flowable {
    /** Switches of the obfuscated library code; 0 = normal operation. */
    public static int flowFlag = 0;
    public static int controlFlag = 0;

    protected PrintResources resources = new PrintResources();
    protected PrintResources lookupTable = new PrintResources();

    private PageFormat pageFormat = new PageFormat();
    private final Object[] header = {"", "", ""};
    private final Object[] footer = {"", "", ""};
    private Font headerFont = new Font("Serif", Font.PLAIN, 10);
    private Font footerFont = new Font("Serif", Font.PLAIN, 10);
    private int headerStyle;
    private int footerStyle;
    private double gapBelowHeader;
    private double gapAboveFooter;
    private int firstPage = 1;
    private int maximumPages = Integer.MAX_VALUE;

    // PAGE SETUP

    public synchronized PageFormat getPageFormat() {
        return (PageFormat) pageFormat.clone();
    }

    public synchronized void setPageFormat(PageFormat pf) {
        if (pf != null) {
            pageFormat = (PageFormat) pf.clone();
        }
    }

    /** PageFormat.LANDSCAPE (0), PORTRAIT (1) or REVERSE_LANDSCAPE (2). */
    public synchronized void setOrientation(int orientation) {
        pageFormat.setOrientation(orientation);
    }

    public synchronized int getOrientation() {
        return pageFormat.getOrientation();
    }

    /** Limits printing to pages first..last (1-based). */
    public void setMaximumPages(int first, int last) {
        firstPage = Math.max(1, first);
        maximumPages = Math.max(0, last - firstPage + 1);
    }

    // HEADER AND FOOTER

    public void setLeftHeader(Object item) {
        header[0] = item;
    }

    public void setCenterHeader(Object item) {
        header[1] = item;
    }

    public void setRightHeader(Object item) {
        header[2] = item;
    }

    public void setLeftFooter(Object item) {
        footer[0] = item;
    }

    public void setCenterFooter(Object item) {
        footer[1] = item;
    }

    public void setRightFooter(Object item) {
        footer[2] = item;
    }

    public void setHeaderFont(Font font) {
        headerFont = font;
    }

    public void setFooterFont(Font font) {
        footerFont = font;
    }

    /** 0: plain; any other style draws a rule between header and body. */
    public void setHeaderStyle(int style) {
        headerStyle = style;
    }

    /** 0: plain; any other style draws a rule between body and footer. */
    public void setFooterStyle(int style) {
        footerStyle = style;
    }

    /** Gap in inches. */
    public void setGapBelowHeader(double inches) {
        gapBelowHeader = inches;
    }

    /** Gap in inches. */
    public void setGapAboveFooter(double inches) {
        gapAboveFooter = inches;
    }

    // BODY GEOMETRY (points)

    private int bandHeight(Object[] items, Font font) {
        int h = 0;
        for (Object item : items) {
            if (item instanceof Component) {
                h = Math.max(h, ((Component) item).getPreferredSize().height);
            } else if (item != null && item.toString().length() > 0) {
                h = Math.max(h, metrics(font).getHeight());
            }
        }
        return h;
    }

    private int headerHeight() {
        int h = bandHeight(header, headerFont);
        return h == 0 ? 0 : h + (int) Math.round(gapBelowHeader * 72);
    }

    private int footerHeight() {
        int h = bandHeight(footer, footerFont);
        return h == 0 ? 0 : h + (int) Math.round(gapAboveFooter * 72);
    }

    public double getBodyWidth() {
        return getPageFormat().getImageableWidth();
    }

    public double getBodyHeight(int pageIndex) {
        return getPageFormat().getImageableHeight() - headerHeight() - footerHeight();
    }

    // STATE HELPERS FOR SUBCLASSES

    public boolean isDisplayed(Component c) {
        return c != null && c.isShowing();
    }

    public boolean isDisplayed(JTree tree) {
        return isDisplayed((Component) tree);
    }

    public boolean isLaidOut(JList list) {
        return list != null && list.getWidth() > 0 && list.getHeight() > 0;
    }

    /** Releases what this pageable holds. */
    public void dispose() {
        header[0] = header[1] = header[2] = "";
        footer[0] = footer[1] = footer[2] = "";
    }

    // PAGEABLE

    /** Lays the content out page by page; returns the body pages of pages before 'upTo'. */
    private int flowPages(int upTo, int bodyWidth, int bodyHeight) {
        resetFlowable();
        int pages = 0;
        boolean done = false;
        while (!done && pages < upTo) {
            printFlowable(null, bodyWidth, bodyHeight, bodyWidth, bodyHeight);
            pages++;
            done = (doneX() && doneY()) || (usedX() == 0 && usedY() == 0);
        }
        return done ? pages : -pages;
    }

    public int getNumberOfPages() {
        int w = (int) getBodyWidth();
        int h = (int) getBodyHeight(0);
        if (w <= 0 || h <= 0) {
            return 0;
        }
        int all = Math.abs(flowPages((int) Math.min(Integer.MAX_VALUE, (long) firstPage - 1 + maximumPages), w, h));
        return Math.max(0, Math.min(maximumPages, all - (firstPage - 1)));
    }

    public PageFormat getPageFormat(int pageIndex) {
        return getPageFormat();
    }

    public Printable getPrintable(int pageIndex) {
        return (graphics, pf, index) -> printPage((Graphics2D) graphics, pf, index);
    }

    private int printPage(Graphics2D g, PageFormat pf, int pageIndex) {
        int count = getNumberOfPages();
        if (pageIndex < 0 || pageIndex >= count) {
            return Printable.NO_SUCH_PAGE;
        }
        int x = (int) pf.getImageableX();
        int y = (int) pf.getImageableY();
        int w = (int) pf.getImageableWidth();
        int headerH = headerHeight();
        int footerH = footerHeight();
        int bodyH = (int) pf.getImageableHeight() - headerH - footerH;
        int absolute = firstPage - 1 + pageIndex;
        flowPages(absolute, w, bodyH);
        Graphics body = g.create(x, y + headerH, w, bodyH);
        body.setColor(Color.black);
        printFlowable(body, w, bodyH, w, bodyH);
        body.dispose();
        drawBand(g, header, headerFont, x, y, w, headerH, headerStyle != 0, true, pageIndex + 1, count);
        drawBand(g, footer, footerFont, x, y + headerH + bodyH, w, footerH, footerStyle != 0, false,
                pageIndex + 1, count);
        return Printable.PAGE_EXISTS;
    }

    private void drawBand(Graphics2D g, Object[] items, Font font, int x, int y, int w, int h, boolean rule,
            boolean isHeader, int page, int pages) {
        if (h == 0) {
            return;
        }
        Graphics2D band = (Graphics2D) g.create(x, y, w, h);
        band.setColor(Color.black);
        band.setFont(font);
        FontMetrics fm = band.getFontMetrics();
        int gap = isHeader ? (int) Math.round(gapBelowHeader * 72) : (int) Math.round(gapAboveFooter * 72);
        int top = isHeader ? 0 : gap;
        int lineH = h - gap;
        for (int i = 0; i < 3; i++) {
            Object item = items[i];
            if (item instanceof Component) {
                Component c = (Component) item;
                Dimension d = c.getPreferredSize();
                c.setSize(d);
                int cx = i == 0 ? 0 : i == 1 ? (w - d.width) / 2 : w - d.width;
                Graphics cg = band.create(cx, top, d.width, d.height);
                c.printAll(cg);
                cg.dispose();
            } else if (item != null) {
                String text = item.toString().replace("###", String.valueOf(page)).replace("@@@", String.valueOf(pages));
                int tw = fm.stringWidth(text);
                int tx = i == 0 ? 0 : i == 1 ? (w - tw) / 2 : w - tw;
                band.drawString(text, tx, top + (lineH - fm.getHeight()) / 2 + fm.getAscent());
            }
        }
        if (rule) {
            int ry = isHeader ? lineH + gap / 2 : gap / 2;
            band.drawLine(0, ry, w, ry);
        }
        band.dispose();
    }

    static FontMetrics metrics(Font font) {
        Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        try {
            return g.getFontMetrics(font);
        } finally {
            g.dispose();
        }
    }
}
