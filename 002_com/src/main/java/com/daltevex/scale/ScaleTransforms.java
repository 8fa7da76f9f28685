package com.daltevex.scale;

import java.awt.geom.AffineTransform;

/**
 * Affine transforms made from a pair of scales, for shapes that are not mapped corner by corner.
 */
public final class ScaleTransforms {

    private static final int SPAN = 1000;

    private ScaleTransforms() {
    }

    /**
     * The transform from world to screen coordinates of two linear scales: it is read from where
     * screen pixels 0 and 1000 lie in the world.
     */
    public static AffineTransform createTransform(Scale xScale, Scale yScale) {
        double x0 = xScale.screenToWorld(0);
        double y0 = yScale.screenToWorld(0);
        double sx = SPAN / (xScale.screenToWorld(SPAN) - x0);
        double sy = SPAN / (yScale.screenToWorld(SPAN) - y0);
        return new AffineTransform(sx, 0, 0, sy, -x0 * sx, -y0 * sy);
    }
}
