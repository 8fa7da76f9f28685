package se.tortevio.configuration;

/** A pixel of the device image inside a segment (flood fill seed). */
public class SegmentPoint {
    private int x;
    private int y;

    public SegmentPoint() {
    }

    public SegmentPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }
    public int getY() { return y; }
}
