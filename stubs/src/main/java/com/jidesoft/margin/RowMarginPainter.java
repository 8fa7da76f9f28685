// Stand-in for the commercial JIDE interface com.jidesoft.margin.RowMarginPainter: paints one row's
// part of a row margin.
package com.jidesoft.margin;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface RowMarginPainter extends MarginPainter {
    void paintRowMargin(Graphics g, RowMarginSupport support, Rectangle rect, int row);
}
