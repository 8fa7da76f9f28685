/*
 * Mutable two-dimensional point used for label offsets, spiral positions and quadtree origins.
 */
package com.daltevex.layout.tagcloud;

public class Point2 extends Coordinates {
    public Point2() {
    }

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point2(Point2 point2) {
        super(point2);
    }
}
