/*
 * Stand-in for the J2PrinterWorks interface com.pridarel.j2printerworks.Flowable (core classes of
 * the library are not in this code base): a piece of content that is printed in chunks into the
 * space left on a page.
 */
package com.pridarel.j2printerworks;

import java.awt.Graphics;

public interface Flowable {
    /**
     * Prints the next chunk into width x height starting at 0,0 of g (g may be null: then only the
     * space is measured). pageWidth/pageHeight are the full body of a page.
     */
    void printFlowable(Graphics g, int width, int height, int pageWidth, int pageHeight);

    int usedX();

    int usedY();

    boolean doneX();

    boolean doneY();

    void resetFlowable();
}
