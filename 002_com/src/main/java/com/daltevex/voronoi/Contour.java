/*
 * Stores a boundary path as a start corner plus a sequence of Direction steps, and works out the
 * end corner and perimeter length once at construction. Equality compares the start, the end and
 * the exact step sequence.
 */
package com.daltevex.voronoi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Contour {

    private final Direction[] steps;
    private final List points;
    private final double perimeterLength;
    private final int startX;
    private final int startY;
    private final int endX;
    private final int endY;

    /**
     * Added once per step that moves on both axes, so such a step counts as sqrt(2)/2 ≈ 0.707
     * rather than 1; 4 single-axis steps and 2 two-axis steps give 6 − 2·0.293 ≈ 5.414.
     */
    private static final double DIAGONAL_CORRECTION = Math.sqrt(2) / 2 - 1;

    private Contour( int startX, int startY, Direction[] steps ) {
        this.startX = startX;
        this.startY = startY;
        this.steps = steps.clone();
        points = Collections.unmodifiableList( Arrays.asList( steps ));
        int x = startX;
        int y = startY;
        int diagonals = 0;
        for(Direction dir : steps ) {
            x += dir.dx;
            y += dir.dy;
            if( dir.dx != 0 && dir.dy !=0 )
                ++diagonals;
        }
        endX = x;
        endY = y;
        perimeterLength = steps.length + diagonals * DIAGONAL_CORRECTION;
    }

    public Contour( int startX, int startY, List<Direction> steps ) {
        this( startX, startY, steps.toArray( new Direction[ steps.size() ]));
    }

    /**
     * Returns the read-only step directions, not coordinates; vertices are rebuilt by adding each
     * step's dx and dy to the start corner.
     */
    public List getPoints() { return points; }

    public int getStartX() { return startX; }
    public int getStartY() { return startY; }

    public boolean equals( Object other ) {
        if( other == this ) return true;
        if( !(other instanceof Contour)) return false;
        Contour c = (Contour)other;
        if( startX != c.startX ) return false;
        if( startY != c.startY ) return false;
        if( endX != c.endX ) return false;
        if( endY != c.endY ) return false;
        return Arrays.equals( steps, c.steps );
    }

    public int hashCode() {
        return startX ^ 7 * startY ^ steps.hashCode();
    }

    public String toString() {
        return new StringBuilder().append( "X: " ).append( startX ).append( ", Y: " ).append( startY ).append( ' ' )
            .append( Arrays.toString( steps )).toString();
    }
}
