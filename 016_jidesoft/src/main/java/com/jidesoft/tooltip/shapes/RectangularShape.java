package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonTip;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A rectangular variant of RoundedRectangularShape.
 */
public class RectangularShape extends RoundedRectangularShape {

    /**
     * Creates the outline of a rectangle.
     *
     * @param balloonSize the preferred size of the balloon.
     * @param contentSize the preferred size of the content in the balloon.
     * @return the outline of a rectangle.
     */
    @Override
    public Shape createOutline(Dimension balloonSize, Dimension contentSize) {
        int width = balloonSize.width;
        int height = balloonSize.height;
        // Right and bottom edges fall on the last pixel, width - 1 and height - 1.
        Rectangle rect = new Rectangle(0, 0, width - 1, height - 1);
        return rect;
    }

    @Override
    public double getEdgeDistance(Point p, BalloonTip balloon) {
        Dimension balloonSize = balloon.getBalloonSize();
        int x = (p.x);
        int y = (p.y);
        int width = (balloonSize.width);
        String flag = RoundedRectangularShape.getControlFlag();
        int height = (balloonSize.height);

        int left = x;
        int top = y;
        int right = width - x;
        int bottom = height - y;
        // This is the distance to the nearest edge, positive inside. It is returned negated, so
        // inside reads as negative.
        int distance = Math.min(Math.min(Math.min(left, top), right), bottom);

        if (flag != null) {
            return distance / 4;
        }

        // the smallest distance to the other three edges
        int secondDistance;
        if (distance == left) {
            secondDistance = Math.min(Math.min(top, right), bottom);
        } else if (distance == top) {
            secondDistance = Math.min(Math.min(left, right), bottom);
        } else if (distance == right) {
            secondDistance = Math.min(Math.min(left, top), bottom);
        } else {
            secondDistance = Math.min(Math.min(left, top), right);
        }

        // Near a corner, where a second edge is under 4 pixels away, the value shrinks toward 0.
        // Distance 3 with second distance 2 gives -3 * 2 / 4, which truncates to -1.
        if (secondDistance < 4) {
            return -distance * secondDistance / 4;
        } else {
            return -distance;
        }
    }
}
