package se.tortevio.configuration;

import java.util.ArrayList;
import java.util.List;

/** Describes a segment label's image: its segments, LED, overlay area and backgrounds. */
public class SegmentImageDriver {
    private List<Segment> segment = new ArrayList<>();
    private Led led;
    private OverlayArea overlay;
    private List<TargetColor> targetColor = new ArrayList<>();

    public SegmentImageDriver() {
    }

    public SegmentImageDriver(List<Segment> segment, Led led, OverlayArea overlay, List<TargetColor> targetColor) {
        this.segment = segment;
        this.led = led;
        this.overlay = overlay;
        this.targetColor = targetColor;
    }

    public List<Segment> getSegment() { return segment; }
    public Led getLed() { return led; }
    public OverlayArea getOverlay() { return overlay; }
    public List<TargetColor> getTargetColor() { return targetColor; }
}
