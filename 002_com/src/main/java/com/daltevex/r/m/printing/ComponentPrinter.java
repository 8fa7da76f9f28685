/*
 * Prints one component as a single page, moved to the page's printable area. It is stretched to
 * fill that area, or scaled evenly on both axes when fitToPage is set.
 */
package com.daltevex.r.m.printing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class ComponentPrinter implements Printable {

	private Component component;
	private boolean fitToPage;

	public ComponentPrinter(Component component, boolean fitToPage) {
		this.component = component;
		this.fitToPage = fitToPage;
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		if (pageIndex > 0)
			return Printable.NO_SUCH_PAGE;

		Graphics2D g = (Graphics2D) graphics;
		g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		double scaleWidth = pageFormat.getImageableWidth() / (double) component.getWidth();
		double scaleHeight = pageFormat.getImageableHeight() / (double) component.getHeight();
		if (fitToPage) {
			// Using the smaller factor keeps the aspect ratio. For example, an imageable area of
			// 468 by 648 and a component of 936 by 648 give factors 0.5 and 1.0, so both become
			// 0.5.
			double scale = Math.min(scaleWidth, scaleHeight);
			scaleWidth = scale;
			scaleHeight = scale;
		}
		g.scale(scaleWidth, scaleHeight);

		component.printAll(g);

		return Printable.PAGE_EXISTS;
	}

}
