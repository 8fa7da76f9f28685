package se.tortevio.configuration;

import java.util.ArrayList;
import java.util.List;

/** A segment of a segment label's image: its number, seed points and background number. */
public class Segment {
    private int number;
    private int background;
    private List<SegmentPoint> point = new ArrayList<>();

    public Segment() {
    }

    public Segment(int number, int background, List<SegmentPoint> point) {
        this.number = number;
        this.background = background;
        this.point = point;
    }

    public int getNumber() { return number; }
    public int getBackground() { return background; }
    public List<SegmentPoint> getPoint() { return point; }
}
