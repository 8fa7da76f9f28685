/*
 * Stand-in for the licence check of J2PrinterWorks (com.pridarel.j2printerworks.LicenseVerifier).
 * No licence can be installed: every key is refused, so the library runs unlicensed, and printed
 * pages carry the unlicensed marker (see PrintablePageable).
 */
package com.pridarel.j2printerworks;

import java.awt.print.PrinterJob;

public class LicenseVerifier {
    /** Serialises dialogs and print jobs of all printers. */
    public static final Object printLock = new Object();

    public static final PrintResources fallback = new PrintResources();

    /** Marker printed on pages of an unlicensed library. */
    static final String UNLICENSED = "Unlicensed";

    private LicenseVerifier() {
    }

    /** Checks a licence key; the stand-in knows no valid key. */
    public static boolean accept(String licenseKey) {
        return false;
    }

    /** True when a licence has been accepted (never in this stand-in). */
    public static boolean isLicensed() {
        return false;
    }

    /** The stamp of the installed licence: 0 when none is installed. */
    public static long stamp() {
        return isLicensed() ? 1L : 0L;
    }

    /** Mixes a licence stamp with a class constant. */
    public static long combine(long stamp, long key) {
        long h = stamp * 0x9E3779B97F4A7C15L ^ key;
        return h ^ (h >>> 29);
    }

    /** The value combine gives for a class when a licence is installed. */
    public static long expected() {
        return isLicensed() ? combine(stamp(), 0L) : Long.MIN_VALUE;
    }

    /** Marks the job name of an unlicensed print job. */
    public static void verify(PrinterJob job) {
        if (job != null && !isLicensed()) {
            String name = job.getJobName();
            if (name == null || !name.endsWith(" (" + UNLICENSED + ")")) {
                job.setJobName((name == null ? "" : name) + " (" + UNLICENSED + ")");
            }
        }
    }
}
