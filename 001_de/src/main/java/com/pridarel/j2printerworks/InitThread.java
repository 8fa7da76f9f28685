/*
 * On a background thread, gets the platform PrinterJob, sets it a one-page printable with the
 * default page format, and then marks the printer ready through J2Printer14.setReady.
 */
package com.pridarel.j2printerworks;

import java.awt.print.PrinterJob;

class InitThread extends Thread {

	private final J2Printer14 printer;
	
	InitThread(J2Printer14 printerRef) {
		super();
		this.printer = printerRef;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		final PrinterJob pj = PrinterJob.getPrinterJob();
		final PageZeroPrintable p0pr = new PageZeroPrintable(this);
		try {
			pj.setPrintable(p0pr, pj.defaultPage());
		} catch(Exception e) {
			// A failed first attempt is retried once; a second failure is swallowed, so setReady
			// is still reached.
			try {
				pj.setPrintable(p0pr, pj.defaultPage());
			} catch(Exception en) {
			}
		}
		J2Printer14.setReady(printer, true);
	}
}
