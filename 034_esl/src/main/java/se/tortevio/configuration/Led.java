package se.tortevio.configuration;

/** The LED of a segment label image: where it is and its lit colour ("#RRGGBB"). */
public class Led {
    private SegmentPoint point;
    private String onColor;

    public Led() {
    }

    public Led(SegmentPoint point, String onColor) {
        this.point = point;
        this.onColor = onColor;
    }

    public SegmentPoint getPoint() { return point; }
    public String getOnColor() { return onColor; }
}
