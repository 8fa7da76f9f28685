/*
 * Traces the outline of one site's pixel region in a SiteGrid by walking the lattice corners
 * between pixels. findContour finds the site's first pixel, and traceContour follows the boundary
 * from that pixel's corner until it returns to the start. Each step is chosen from a four-bit code
 * of the four pixels around the current corner.
 */
package com.daltevex.voronoi;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class ContourTracer {

    private final Site site;

    private final SiteGrid grid;

    private final int width;
    private final int height;
    private final Rectangle bounds;

    public ContourTracer(int width, int height, Site site, SiteGrid grid, Shape shape) {
        this.width = width;
        this.height = height;
        this.site = site;
        this.grid = grid;

        bounds = shape.getBounds();
    }
    public Contour traceContour( int sx,int sy ) {
        if (sx < bounds.x) {
            sx = bounds.x;
        }
        if (sx > (bounds.x + width)) {
            sx = bounds.x + width;
        }
        if (sy < bounds.y) {
            sy = bounds.y;
        }
        if (sy > (bounds.y + height)) {
            sy = bounds.y + height;
        }

        int code = cellCode( sx, sy );

        // Codes 0 and 15 mean the four neighbouring pixels are all outside or all inside, so the
        // corner is not on the boundary.
        if( code == 0 || code == 15 )
            throw new IllegalArgumentException( String.format( "Supplied initial coordinates (%d, %d) do not lie on a perimeter.", sx, sy ));
        List<Direction> list = new ArrayList<Direction>();
        int x = sx;
        int y = sy;

        Direction prevdir = null;
        do {
            Direction dir = null;
            switch( cellCode( x, y )) {
            case  1:
            case  5:
            case 13: dir = Direction.N; break;
            case  8:
            case 10:
            case 11: dir = Direction.S; break;
            case  4:
            case 12:
            case 14: dir = Direction.W; break;
            case  2:
            case  3:
            case  7: dir = Direction.E; break;
            // Codes 6 and 9 are diagonal saddles with two possible exits, and the previous step
            // picks which exit the walk takes.
            case  6: dir = prevdir == Direction.N ? Direction.W : Direction.E;
                break;
            case  9: dir = prevdir == Direction.E ? Direction.N : Direction.S;
                break;
            default: throw new IllegalStateException();
            }
            list.add( dir );
            x += dir.dx;
            y += dir.dy;
            prevdir = dir;
        } while( x != sx || y != sy );

        return new Contour( sx, sy, list );
    }

    /**
     * Columns are scanned in order and each column by increasing y, so pixels (x-1, y-1), (x, y-1)
     * and (x-1, y) were already found not to be the site's. The start corner therefore always has
     * code 8 and cannot raise the exception. Returns null when the site owns no pixel.
     */
    public Contour findContour() {
        for(int x = bounds.x; x< bounds.x+width; x++) {
            for(int y = bounds.y; y< bounds.y+height; y++) {
                final Site site1 = grid.getSite(x, y);
                if (site1 == site) {
                    return traceContour(x, y);
                }
            }
        }
        return null;
    }

    // Four-bit code telling which of the four pixels around the corner (sx, sy) belong to the site.
    private int cellCode( int sx, int sy ) {
        int code = 0;
        if(isInside( sx, sy ) )  code |= 1;
        if(isInside( sx + 1, sy ) )  code |= 2;
        if(isInside( sx, sy + 1 ) )  code |= 4;
        if(isInside( sx + 1, sy + 1 ) )  code |= 8;
        return code;
    }

    private boolean isInside( int sx, int sy ) {
        // Corner coordinates are one past the pixel index, so this range keeps pixel (sx-1, sy-1)
        // inside the grid; anything beyond it counts as outside.
        if (sx > bounds.x && sx <= bounds.x + width && sy > bounds.y && sy <= bounds.y + height) {
            final Site site1 = grid.getSite(sx - 1, sy - 1);
            if (site1 == site) {
                return true;
            }
        }
        return false;
    }

}
