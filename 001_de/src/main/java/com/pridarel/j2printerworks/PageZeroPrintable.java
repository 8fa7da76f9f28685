/*
 * Supplies a Printable that reports exactly one page and draws nothing on it.
 */
package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

class PageZeroPrintable implements Printable {

	private final InitThread owner;
	
	PageZeroPrintable(InitThread owner) {
		super();
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	public int print(Graphics graphics, PageFormat format, int page) {
		// CONST_A is 1, so this compares against page 0 and returns Printable.PAGE_EXISTS (0); any
		// other page gets NO_SUCH_PAGE (1).
		if(page == PrintConstants.CONST_A - PrintConstants.CONST_A)
			return(PrintConstants.CONST_A - PrintConstants.CONST_A);
		return(PrintConstants.CONST_A);
	}

}
