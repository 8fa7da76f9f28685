/*
 * Runs a print job off the caller's thread: it may show a print dialog, then prints, copying the
 * dialog's copies and job name back to the owner. The dialog phase and the print phase each hold
 * LicenseVerifier.printLock and first verify the job and wait for the owner's initialization.
 * After a normal finish or a caught PrinterException, the owner's printing flag is cleared and its
 * status set to 0.
 */
package com.pridarel.j2printerworks;

import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;

class PrintJobThread extends Thread {
		J2Printer14 printerRef = null;
		PrinterJob printerJob = null;
		PrintRequestAttributeSet attributes = null;
		Pageable pageable = null;
		private final J2Printer14 owner;
		
		PrintJobThread(J2Printer14 owner, J2Printer14 printerRef, PrinterJob printerJob,
				Pageable pageable, PrintRequestAttributeSet attributes) {
			this.owner = owner;
			this.printerRef = printerRef;
			this.printerJob = printerJob;
			this.pageable = pageable;
			this.attributes = attributes;
		}
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			boolean wantIt = J2Pageable.flowFlag != 0;			
			boolean wantPrint = true;
			// With zero copies or an empty pageable, nothing is shown or printed; only the final
			// reset runs.
			if(owner.getNumberOfCopies() > 0 && pageable.getNumberOfPages() > 0) {			
				try {
					if(owner.isPrintDialogUsed()) {
						synchronized(LicenseVerifier.printLock) {
							LicenseVerifier.verify(printerJob);
							J2Printer14.awaitInitialization(owner);
							if(owner.isCrossPlatformDialogs()) {
								// The attribute-based dialog is used here; on approval the chosen
								// attributes, copies and job name go back to the owner and the job
								// gets a new PrintablePageable.
								wantPrint = printerJob.printDialog(attributes);
								if(wantPrint == true) {
									PrintablePageable ppable = null;
									owner.setPrintRequestAttributeSet(attributes);
									LicenseVerifier.verify(printerJob);
									ppable = new PrintablePageable(printerRef, owner.getPageable());
									printerJob.setPageable(ppable);
									owner.setNumberOfCopies(J2Printer14.copiesOf(owner, attributes));
									owner.setPrintJobName(J2Printer14.jobNameOf(owner, attributes));
									// A nonzero J2Pageable.flowFlag adds a second, native dialog
									// whose copies and job name overwrite those just taken.
									if(wantIt) {
										wantPrint = printerJob.printDialog();
										owner.setNumberOfCopies(printerJob.getCopies());
										owner.setPrintJobName(printerJob.getJobName());
									}
								}
							}
							else {
								wantPrint = printerJob.printDialog();
								owner.setNumberOfCopies(printerJob.getCopies());
								owner.setPrintJobName(printerJob.getJobName());
							}
							J2Printer14.setServiceOn(owner, owner.getPrinterJob(), printerJob.getPrintService());
						}
						owner.setDialogResult(wantPrint);
						Thread.currentThread().yield();
					}
					// With no dialog used, wantPrint is still true, so printing always proceeds.
					if(wantPrint) {
						synchronized(LicenseVerifier.printLock) {
							LicenseVerifier.verify(printerJob);
							J2Printer14.awaitInitialization(owner);
							if(owner.isCrossPlatformDialogs()) {
								printerJob.print(attributes);
								// A nonzero flowFlag prints the job a second time without
								// attributes.
								if(wantIt) {
									printerJob.print();
								}
							}
							else {
								printerJob.print();
							}
						}
					}
				} catch(PrinterException pe) {
					owner.handlePrinterException(pe);
				}
			}
			owner.setPrinting(false);
			owner.setPrintStatus(0);
		}
	}
