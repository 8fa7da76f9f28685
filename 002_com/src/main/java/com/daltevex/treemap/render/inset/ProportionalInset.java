/*
 * Shrinks bounds to 95% of each side, offset by 2.5%, with each part truncated to whole units:
 * (0,0,100,40) becomes (2,1,95,38).
 */
package com.daltevex.treemap.render.inset;

import java.awt.geom.Rectangle2D;

public class ProportionalInset implements InsetStrategy {
    public Rectangle2D inset(Rectangle2D bounds) {
        double x = bounds.getX() + (int) (bounds.getWidth() * 0.025);
        double y = bounds.getY() + (int) (bounds.getHeight() * 0.025);
        double width = (int) (bounds.getWidth() * 0.95);
        double height = (int) (bounds.getHeight() * 0.95);

        return new Rectangle2D.Double(x, y, width, height);
    }

    public String toString() {
        return "Proportional";
    }
}
