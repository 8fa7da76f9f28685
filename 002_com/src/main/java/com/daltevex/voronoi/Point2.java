/*
 * Mutable 2D point with public double coordinates, updated in place for site positions and
 * centroids; the distance methods return squared Euclidean distance, so no square root is taken.
 */
package com.daltevex.voronoi;

public class Point2 {

    public double x;
    public double y;

    public Point2() {
    }

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setLocation(Point2 p) {
        this.x = p.x;
        this.y = p.y;
    }

    public double distanceSquaredTo(Point2 p) {
        double dx = this.x - p.x;
        double dy = this.y - p.y;
        return dx * dx + dy * dy;
    }

    public double distanceSquaredTo(int x, int y) {
        double dx = this.x - x;
        double dy = this.y - y;
        return dx * dx + dy * dy;
    }

}
