/*
 * Prints the owner's pageable, wrapped in a PrintablePageable, through the Web Start PrintService
 * taken from webStartRef while holding LicenseVerifier.printLock. Afterwards it clears the owner's
 * printing flag, sets its status to 0 and sets its print thread to null.
 */
package com.pridarel.j2printerworks;

import java.awt.print.Pageable;

import javax.jnlp.PrintService;

class WebStartPrintThread extends Thread {

	J2PrinterWebStart webStartRef;
	
	private final J2PrinterWebStart owner;

	WebStartPrintThread(J2PrinterWebStart owner, J2PrinterWebStart webStartRef) {
		super();
		this.owner = owner;
		this.webStartRef = webStartRef;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		final PrintService service = J2PrinterWebStart.printServiceOf(webStartRef);
		final Pageable pageable = owner.getPageable();
		final Pageable printablePageable = new PrintablePageable(webStartRef, pageable);
		final int pgNum = printablePageable.getNumberOfPages();
		// An empty pageable skips printing, but the cleanup below still runs.
		if(pgNum > 0) {
			synchronized (LicenseVerifier.printLock) {
				service.print(printablePageable);
			}
		}

		owner.setPrinting(false);
		owner.setPrintStatus(0);
		J2PrinterWebStart.setPrintThread(owner, null);
	}
}
