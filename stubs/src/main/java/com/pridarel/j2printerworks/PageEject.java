/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.PageEject: a flowable that ends the
 * current page, so the next flowable starts on a new page. At the top of a page it takes no space.
 */
package com.pridarel.j2printerworks;

import java.awt.Graphics;

public class PageEject implements Flowable {
    private int used;

    public void printFlowable(Graphics g, int width, int height, int pageWidth, int pageHeight) {
        used = height < pageHeight ? height : 0;
    }

    public int usedX() {
        return 0;
    }

    public int usedY() {
        return used;
    }

    public boolean doneX() {
        return true;
    }

    public boolean doneY() {
        return true;
    }

    public void resetFlowable() {
        used = 0;
    }
}
