/*
 * Maps a cell's bounds to the rectangle its content is drawn in.
 */
package com.daltevex.treemap.render.inset;

import java.awt.geom.Rectangle2D;

public interface InsetStrategy {
    Rectangle2D inset(Rectangle2D bounds);
}
