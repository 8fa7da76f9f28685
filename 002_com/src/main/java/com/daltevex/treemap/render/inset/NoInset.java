/*
 * Inset strategy that returns the given bounds object itself, unchanged.
 */
package com.daltevex.treemap.render.inset;

import java.awt.geom.Rectangle2D;

public class NoInset implements InsetStrategy {
    public Rectangle2D inset(Rectangle2D bounds) {
        return bounds;
    }

    public String toString() {
        return "None";
    }
}
