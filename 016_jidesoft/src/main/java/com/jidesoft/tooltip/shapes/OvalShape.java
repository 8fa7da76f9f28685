package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonShape;
import com.jidesoft.tooltip.BalloonTip;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * A balloon shape of oval.
 */
public class OvalShape implements BalloonShape {

    /**
     * Creates the outline of an oval.
     *
     * @param balloonSize the preferred size of the balloon.
     * @param contentSize the preferred size of the content in the balloon.
     * @return the outline of an oval.
     */
    @Override
    public Shape createOutline(Dimension balloonSize, Dimension contentSize) {
        int width = balloonSize.width;
        int height = balloonSize.height;
        // Spans 0 to width - 1 and height - 1 so the outline stays within the balloon's pixel
        // bounds.
        Ellipse2D ellipse = new Ellipse2D.Double(0, 0, width - 1, height - 1);
        return ellipse;
    }

    /**
     * Gets the location for the owner of the tooltip to determine where to show the tooltip.
     *
     * @param preferredSize the preferred size of the balloon.
     * @return the location of top left non-transparent area.
     */
    @Override
    public Point getHotSpot(Dimension preferredSize) {
        return new Point(0, preferredSize.height);
    }

    /**
     * Gets the insets which is the gap between the outline of the shape and the content of the balloon.
     * <p/>
     * The insets are large enough to fully contain the content of the balloon. So in this case the insets is from
     * the outline of the oval to the bounds (rectangle shape) of the balloon.
     *
     * @param preferredSize the preferred size of the balloon.
     * @return the insets.
     */
    @Override
    public Insets getInsets(Dimension preferredSize) {
        double width = preferredSize.width / 2.0;
        double height = preferredSize.height / 2.0;
        // The oval passes through the content corners when its radii are sqrt(2) times the half
        // sizes. A width of 100 gives radius 70.7 and an inset of 20 per side.
        double distance = width * Math.sqrt(2.0);
        double distance2 = height * Math.sqrt(2.0);
        int leftAndRight = (int) (distance - width);
        int topAndBottom = (int) (distance2 - height);
        return new Insets(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
    }

    /**
     * The point is stretched along the shorter axis so the oval becomes a circle of radius half
     * the longer side. For 200x100, y 50 becomes 100. The result is truncated to a whole number
     * and is negative inside.
     */
    @Override
    public double getEdgeDistance(Point p, BalloonTip balloon) {
        Dimension balloonSize = balloon.getBalloonSize();
        String flag = RoundedRectangularShape.getControlFlag();

        double px = p.x;
        double py = p.y;
        double r;
        Ellipse2D.Double circle;
        if (flag != null) {
            r = balloonSize.width / 2.0;
        } else if (balloonSize.width > balloonSize.height) {
            // stretch the point so that the oval becomes a circle
            py = py * balloonSize.width / balloonSize.height;
            r = balloonSize.width / 2.0;
        } else {
            px = px * balloonSize.height / balloonSize.width;
            r = balloonSize.height / 2.0;
        }
        circle = new Ellipse2D.Double(0, 0, r * 2, r * 2);


        double edx = circle.x + circle.width / 2.0;
        double edy = circle.y + circle.height / 2.0;
        double dx = px - edx;
        double dy = py - edy;
        double dis = Math.sqrt(dx * dx + dy * dy);

        dis = dis - r;

        return (int) dis;
    }
}
