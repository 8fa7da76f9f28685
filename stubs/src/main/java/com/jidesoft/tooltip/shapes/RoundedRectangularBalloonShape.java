// Stand-in for the commercial JIDE class com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape:
// a rounded box with an arrow on one side (position: SwingConstants TOP/LEFT/BOTTOM/RIGHT) whose
// tip is the balloon's hot spot.
package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonShape;
import com.jidesoft.tooltip.BalloonTip;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import javax.swing.SwingConstants;

public class RoundedRectangularBalloonShape implements BalloonShape {
    private static final int ARROW = 12;

    private int position = SwingConstants.BOTTOM;
    private double arrowLeftRatio = 0.4;
    private double arrowRightRatio = 0.6;
    private double vertexPosition = 0.5;
    private double balloonSizeRatio = 0.75;
    private int cornerSize = 8;

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public double getArrowLeftRatio() { return arrowLeftRatio; }
    public void setArrowLeftRatio(double r) { arrowLeftRatio = r; }
    public double getArrowRightRatio() { return arrowRightRatio; }
    public void setArrowRightRatio(double r) { arrowRightRatio = r; }
    public double getVertexPosition() { return vertexPosition; }
    public void setVertexPosition(double p) { vertexPosition = p; }
    public double getBalloonSizeRatio() { return balloonSizeRatio; }
    public void setBalloonSizeRatio(double r) { balloonSizeRatio = r; }
    public int getCornerSize() { return cornerSize; }
    public void setCornerSize(int size) { cornerSize = size; }

    /** 1 for rounded corners, 2 for square ones. */
    protected int getShapeType() {
        return 1;
    }

    private Rectangle body(Dimension size) {
        switch (position) {
            case SwingConstants.TOP: return new Rectangle(0, ARROW, size.width - 1, size.height - ARROW - 1);
            case SwingConstants.LEFT: return new Rectangle(ARROW, 0, size.width - ARROW - 1, size.height - 1);
            case SwingConstants.RIGHT: return new Rectangle(0, 0, size.width - ARROW - 1, size.height - 1);
            default: return new Rectangle(0, 0, size.width - 1, size.height - ARROW - 1);
        }
    }

    public Shape createOutline(Dimension balloonSize, Dimension contentSize) {
        Rectangle b = body(balloonSize);
        int arc = getShapeType() == 1 ? cornerSize * 2 : 0;
        Area area = new Area(new RoundRectangle2D.Double(b.x, b.y, b.width, b.height, arc, arc));
        GeneralPath arrow = new GeneralPath();
        Point tip = getHotSpot(balloonSize);
        boolean horizontal = position == SwingConstants.TOP || position == SwingConstants.BOTTOM;
        int length = horizontal ? b.width : b.height;
        double from = length * arrowLeftRatio;
        double to = length * arrowRightRatio;
        if (horizontal) {
            double edge = position == SwingConstants.TOP ? b.y : b.y + b.height;
            arrow.moveTo(b.x + from, edge);
            arrow.lineTo(tip.x, tip.y);
            arrow.lineTo(b.x + to, edge);
        } else {
            double edge = position == SwingConstants.LEFT ? b.x : b.x + b.width;
            arrow.moveTo(edge, b.y + from);
            arrow.lineTo(tip.x, tip.y);
            arrow.lineTo(edge, b.y + to);
        }
        arrow.closePath();
        area.add(new Area(arrow));
        return area;
    }

    public Point getHotSpot(Dimension balloonSize) {
        Rectangle b = body(balloonSize);
        switch (position) {
            case SwingConstants.TOP: return new Point(b.x + (int) (b.width * vertexPosition), 0);
            case SwingConstants.LEFT: return new Point(0, b.y + (int) (b.height * vertexPosition));
            case SwingConstants.RIGHT: return new Point(balloonSize.width - 1, b.y + (int) (b.height * vertexPosition));
            default: return new Point(b.x + (int) (b.width * vertexPosition), balloonSize.height - 1);
        }
    }

    public Insets getInsets(Dimension contentSize) {
        int pad = cornerSize / 2 + 2;
        switch (position) {
            case SwingConstants.TOP: return new Insets(pad + ARROW, pad, pad, pad);
            case SwingConstants.LEFT: return new Insets(pad, pad + ARROW, pad, pad);
            case SwingConstants.RIGHT: return new Insets(pad, pad, pad, pad + ARROW);
            default: return new Insets(pad, pad, pad + ARROW, pad);
        }
    }

    public double getEdgeDistance(Point p, BalloonTip balloon) {
        Rectangle b = body(balloon.getBalloonSize());
        double dx = Math.max(Math.max(b.x - p.x, 0), p.x - (b.x + b.width));
        double dy = Math.max(Math.max(b.y - p.y, 0), p.y - (b.y + b.height));
        return Math.sqrt(dx * dx + dy * dy);
    }
}
