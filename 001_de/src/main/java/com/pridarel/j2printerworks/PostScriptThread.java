/*
 * When started, runs J2Printer14.writePostScriptTo for the given printer and output stream on its
 * own thread rather than the caller's.
 */
package com.pridarel.j2printerworks;

import java.io.OutputStream;

class PostScriptThread extends Thread {

	private final OutputStream stream;
	private final J2Printer14 printer;
	
	PostScriptThread(J2Printer14 printerRef, OutputStream stm) {
		super();
		this.printer = printerRef;
		this.stream = stm;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		J2Printer14.writePostScriptTo(printer, stream);
	}
}
