/*
 * Turns each site's traced region boundary into an AWT Polygon for the site's owner. A
 * ContourTracer walks the site's outline in the grid. The polygon starts at the contour's start
 * corner and gains one vertex per step by adding up the step offsets.
 */
package com.daltevex.voronoi;

import java.awt.Polygon;
import java.awt.Shape;
import java.util.List;

/**
 * Class to construct Polygons using a contour tracer.
 */
public class CellPolygons {

    public static void buildPolygons(Site[] sites, SiteGrid grid, Shape polygon) {
        for (Site site : sites) {
            final Contour contour = new ContourTracer(grid.getWidth(), grid.getHeight(), site, grid, polygon).findContour();

            // Null means no grid cell belongs to the site.
            if (contour != null) {
                final Polygon poly = new Polygon();

                int x = contour.getStartX();
                int y = contour.getStartY();
                poly.addPoint(x, y);
                for (Direction direction : (List<Direction>)contour.getPoints()) {
                    x += direction.dx;
                    y += direction.dy;
                    poly.addPoint(x, y);
                }

                site.getOwner().setShape(poly);
            } else {
                site.getOwner().setShape(null);
            }
        }
    }
}
