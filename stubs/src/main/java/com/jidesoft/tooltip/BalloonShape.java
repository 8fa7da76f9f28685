// Stand-in for the commercial JIDE interface com.jidesoft.tooltip.BalloonShape: the outline of a
// balloon tip, where its arrow points (hot spot) and how far the content sits inside it.
package com.jidesoft.tooltip;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;

public interface BalloonShape {
    Shape createOutline(Dimension balloonSize, Dimension contentSize);
    Point getHotSpot(Dimension balloonSize);
    Insets getInsets(Dimension contentSize);
    double getEdgeDistance(Point p, BalloonTip balloon);
}
