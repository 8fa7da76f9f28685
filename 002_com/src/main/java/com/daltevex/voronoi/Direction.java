package com.daltevex.voronoi;

/**
 * One step of a traced contour from one pixel corner to the next, in screen coordinates (y grows
 * downward).
 */
public enum Direction {
    N(0, -1),
    S(0, 1),
    W(-1, 0),
    E(1, 0);

    final int dx;
    final int dy;

    Direction(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
