// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a document made
// of pages that can be printed or painted into an image.
package ilog.views.util.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public abstract class IlvPrintableDocument implements Printable {
    public abstract int getNumberOfPages();

    public abstract PageFormat getPageFormat(int pageIndex);

    public abstract int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException;
}
