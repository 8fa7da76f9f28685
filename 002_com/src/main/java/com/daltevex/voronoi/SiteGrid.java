/*
 * Maps each pixel of a rectangle to the site that owns it, storing cells at offsets from the
 * rectangle's origin so callers pass absolute coordinates. Cells that are never assigned stay
 * null.
 */
package com.daltevex.voronoi;

import java.awt.Rectangle;

public class SiteGrid {
    private final Site[][] cells;
    private final Rectangle bounds;

    public SiteGrid(Rectangle bounds) {
        this.bounds = bounds;
        cells = new Site[bounds.getSize().width][bounds.getSize().height];
    }

    public int getWidth() {
        return bounds.width;
    }
    public int getHeight() {
        return bounds.height;
    }

    public void setSite(int i, int j, Site site, double distance) {
        cells[i-bounds.x][j-bounds.y] =  site;
    }

    public Site getSite(final int x, final int y) {
        return cells[x - bounds.x][y - bounds.y];
    }
}
