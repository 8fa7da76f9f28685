package com.daltevex.layout.tagcloud;

/**
 * A position in the tag cloud's plane that can be moved.
 */
public class Coordinates {
    public double x;
    public double y;

    public Coordinates() {
    }

    public Coordinates(Coordinates other) {
        this.x = other.x;
        this.y = other.y;
    }

    public void translate(double dx, double dy) {
        x += dx;
        y += dy;
    }
}
