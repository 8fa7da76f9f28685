/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.PrintSupport: the page setup and printer
 * job a J2Printer works with, and the (unlicensed) state checks of the obfuscated classes; the
 * checks answer through LicenseVerifier, which accepts no licence.
 */
package com.pridarel.j2printerworks;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

public class PrintSupport {
    public static final PrintResources defaultResources = new PrintResources();
    public static final PrintResources defaultTable = new PrintResources();

    /** The page format used when a pageable has none of its own. */
    public static class PageSetup {
        private PageFormat pageFormat = new PageFormat();

        public synchronized PageFormat getPageFormat() {
            return (PageFormat) pageFormat.clone();
        }

        public synchronized void setPageFormat(PageFormat pf) {
            if (pf != null) {
                pageFormat = (PageFormat) pf.clone();
            }
        }
    }

    public final PageSetup pageSetup = new PageSetup();
    /** Serialises the print dialogs of one printer. */
    public final Object dialogLock = new Object();
    private PrinterJob printerJob;

    /** Takes over the job the printer uses (its page format becomes the page setup's). */
    public void applyPrinterJob(PrinterJob job) {
        printerJob = job;
    }

    public PrinterJob getPrinterJob() {
        return printerJob;
    }

    /** Called before output is written: marks the job of an unlicensed library. */
    public void preparePrint() {
        LicenseVerifier.verify(printerJob);
    }

    public static long combine(long a, long b) {
        return LicenseVerifier.combine(a, b);
    }

    public static long baseValue() {
        return LicenseVerifier.stamp();
    }

    public static long expectedValue() {
        return LicenseVerifier.expected();
    }

    public static long combineKeys(long a, long b) {
        return LicenseVerifier.combine(a, b);
    }

    public static long baseKey() {
        return LicenseVerifier.stamp();
    }

    public static long expectedKey() {
        return LicenseVerifier.expected();
    }
}
