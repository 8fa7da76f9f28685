/*
 * Shrinks a rectangle by 2 on every side when it is wider than 5 and at least 5 high, so
 * (0,0,10,10) becomes (2,2,6,6). Smaller bounds are returned as they are.
 */
package com.daltevex.treemap.render.inset;

import java.awt.geom.Rectangle2D;

public class FixedInset implements InsetStrategy {
    public Rectangle2D inset(Rectangle2D bounds) {
        if ( bounds.getWidth() > 5 && bounds.getHeight() >= 5) {
            double x = bounds.getX() + 2.0;
            double y = bounds.getY() + 2.0;
            double width = bounds.getWidth() - 4.0;
            double height = bounds.getHeight() - 4.0;

            return new Rectangle2D.Double(x, y, width, height);
        } else {
            return bounds;
        }
    }

    public String toString() {
        return "Fixed";
    }
}
