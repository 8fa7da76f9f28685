// Stand-in for the commercial JIDE class com.jidesoft.tooltip.shapes.RoundedRectangularShape: a
// rounded box without an arrow, its hot spot in the middle of the top edge.
package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonShape;
import com.jidesoft.tooltip.BalloonTip;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

public class RoundedRectangularShape implements BalloonShape {
    private static String controlFlag;
    private int cornerSize = 8;

    /** Obfuscator flag the JIDE fragments read; never set here. */
    public static String getControlFlag() {
        return controlFlag;
    }

    public int getCornerSize() { return cornerSize; }
    public void setCornerSize(int size) { cornerSize = size; }

    public Shape createOutline(Dimension balloonSize, Dimension contentSize) {
        return new RoundRectangle2D.Double(0, 0, balloonSize.width - 1, balloonSize.height - 1,
                cornerSize * 2, cornerSize * 2);
    }

    public Point getHotSpot(Dimension balloonSize) {
        return new Point(balloonSize.width / 2, 0);
    }

    public Insets getInsets(Dimension contentSize) {
        int pad = cornerSize / 2 + 2;
        return new Insets(pad, pad, pad, pad);
    }

    public double getEdgeDistance(Point p, BalloonTip balloon) {
        Dimension size = balloon.getBalloonSize();
        return -Math.min(Math.min(p.x, p.y), Math.min(size.width - p.x, size.height - p.y));
    }
}
