/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.PrintablePageable: the pageable a J2Printer
 * hands to the printer job. It passes the pages of its target through, reports each page to the
 * printer, and marks every page while the library is unlicensed.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PrintablePageable implements Pageable {
    private final J2Printer owner;
    private final Pageable target;

    public PrintablePageable(J2Printer owner, Pageable target) {
        this.owner = owner;
        this.target = target;
    }

    public int getNumberOfPages() {
        return target == null ? 0 : target.getNumberOfPages();
    }

    public PageFormat getPageFormat(int pageIndex) {
        return target.getPageFormat(pageIndex);
    }

    public Printable getPrintable(int pageIndex) {
        final Printable page = target.getPrintable(pageIndex);
        return (graphics, pf, index) -> {
            if (owner != null) {
                owner.pagePrinting(index + 1);
            }
            int result = page.print(graphics, pf, index);
            if (result == Printable.PAGE_EXISTS && !LicenseVerifier.isLicensed()) {
                mark(graphics, pf);
            }
            return result;
        };
    }

    private static void mark(Graphics g, PageFormat pf) {
        Graphics m = g.create();
        m.setColor(Color.gray);
        m.setFont(new Font("SansSerif", Font.PLAIN, 8));
        // centered in the bottom margin, below the footer
        int width = m.getFontMetrics().stringWidth(LicenseVerifier.UNLICENSED);
        int y = (int) (pf.getImageableY() + pf.getImageableHeight()) + m.getFontMetrics().getAscent() + 1;
        m.drawString(LicenseVerifier.UNLICENSED, (int) (pf.getWidth() - width) / 2, y);
        m.dispose();
    }
}
