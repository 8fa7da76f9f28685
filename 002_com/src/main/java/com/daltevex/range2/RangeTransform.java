/*
 * Builds an AffineTransform from range coordinates to a space of getCount units per axis, scaling
 * each span to its count.
 */
package com.daltevex.range2;

import java.awt.geom.AffineTransform;

public class RangeTransform {

    public static AffineTransform createTransform(Range xRange, Range yRange) {
        AffineTransform t;

        // With inverted y, y keeps growing downward: scale first, then translate, so each range
        // start maps to 0.
        if (yRange.isInverted()) {
            double xScale = ((double) xRange.getCount()) / xRange.getSpan();
            double yScale = ((double) yRange.getCount()) / yRange.getSpan();

            t = new AffineTransform();
            t.setToScale(xScale, yScale);
            t.translate(-xRange.getStart(), -yRange.getStart());
        } else {
            // Non-inverted y axis: y increases to the top.
            double xScale = ((double) xRange.getCount()) / xRange.getSpan();
            double yScale = ((double) yRange.getCount()) / yRange.getSpan();

            double xOffset = -xRange.getStart() * xScale;
            // Flipping y maps the start to count and the start plus span to 0. For example, count
            // 100, start 0 and span 50 give scale 2 and offset 100, so y 50 lands at 0.
            double yOffset = yRange.getCount() + yRange.getStart() * yScale;

            t = new AffineTransform(xScale, 0.0, 0.0, -yScale, xOffset, yOffset);
        }

        return t;
    }

}
