package sellatix.util.gui;

import sellatix.util.DebugManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JLabel;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;

/**
 * A simple print utility that prints an HTML report using PrinterJob.
 *
 * Implements the Printable interface and renders the report through a
 * JLabel's paint(Graphics) method.
 */
public class HtmlContentPrinter implements Printable {
    private String htmlReport;

    public static void printHtmlContent(String htmlReport) {
        HtmlContentPrinter printer = new HtmlContentPrinter(htmlReport);
        printer.print();
    }

    /**
     * Constructs this Printable for a given report.
     */
    public HtmlContentPrinter(String report) {
        this.htmlReport = report;
    }

    /**
     * This starts the print.
     */
    public void print() {
        // create a PrinterJob (basically your print manager)
        PrinterJob printJob = PrinterJob.getPrinterJob();
        // set the printable class to this one since we
        // are implementing the Printable interface
        printJob.setPrintable(this, printJob.defaultPage());
        // By putting up the default print dialog box we are allowing
        // user to set things like which printer is to be used
        // how many pages to print etc... and then we can check
        // the return value to see if they cancelled the job or not
        if (printJob.printDialog())
            try {
                printJob.print();
            } catch (PrinterException pe) {
                DebugManager.printStackTrace(pe);
            }
    }

    public int print(Graphics graphics, PageFormat pf, int pageIndex) {
        // if we are passed page index greater than zero we are writing beyond
        // the end of a one page document and that must mean we are done
        // indicate that
        if (pageIndex > 0)
            return (NO_SUCH_PAGE);
        // create a JLabel with the report being the only text
        JLabel label = new JLabel(htmlReport);
        // create a graphic to draw the component on
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setColor(Color.black);
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 6);
        g2d.setFont(font);

        // The label is laid out on a fixed 850 x 1100 canvas, and getScaleFactor then shrinks that
        // canvas to the imageable area.
        int width = 850, height = 1100;
        pf.setOrientation(PageFormat.PORTRAIT);
        double printableX = pf.getImageableX();
        double printableY = pf.getImageableY();

        // give the label a fixed size; otherwise it would have to be resized
        // with pack, which would make it jump to its preferred size
        label.setBounds(0, 0, width, height);
        label.setVerticalAlignment(SwingConstants.TOP);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setFont(font);
        // set the text of the label so that when it is rendered in the paint
        // step it will render the correct report
        label.setText(htmlReport);
        int x = label.getWidth();
        int y = label.getHeight();

        // The smaller of the two ratios is used. For example, a 468 x 648 imageable area gives
        // min(468/850, 648/1100), about 0.55, so the whole canvas fits on the page.
        double sf = getScaleFactor(pf, label);
        g2d.scale(sf, sf);
        // The translation comes after the scale, so the imageable offset is itself multiplied by
        // sf.
        g2d.translate(printableX, printableY);
        // Paint the label on the graphic
        g2d.setClip(-1, -1, width + 1, height + 1);
        label.paint(g2d);
        // The translation is undone so the Graphics is left as it was received.
        g2d.translate(-printableX, -printableY);

        return Printable.PAGE_EXISTS;
    }

    /**
     * Computes a scale factor so that we can fit the component to the size of
     * the page. It uses the pageFormat to determine the scale for width and
     * the scale for height and then uses which ever is smaller.  Going off
     * width on a tall component for example would scale the component too large
     * to fit the page
     */
    public double getScaleFactor(PageFormat pageFormat, Component component) {
        double scale = 1;

        // imageable width of the page
        double scaledPageWidth = pageFormat.getImageableWidth();
        // imageable height of the page
        double scaledPageHeight = pageFormat.getImageableHeight();

        // so we don't need to keep calling these methods
        double componentWidth = component.getWidth();
        double componentHeight = component.getHeight();

        double scaleWidth = 1;
        double scaleHeight = 1;

        // A component with zero width or height gives an infinite or NaN factor.
        scaleWidth = scaledPageWidth / componentWidth;
        scaleHeight = scaledPageHeight / componentHeight;
        return (scaleWidth < scaleHeight) ? scaleWidth : scaleHeight;
    }

    /**
    * Turns off double buffering on the current RepaintManager.
    *
    * NOTE: double buffering can and should be temporarily turned off while
    * printing to avoid page size problems, but needs to be turned back on
    * when it comes to displaying as it does affect the performance of
    * rendering heavily.
    *
    * @param c A component to get the RepaintManager for
    */
    public static void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    /**
    * Turns on double buffering on the current RepaintManager.
    * @param c A component to get the RepaintManager for
    */
    public static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }
}
