package se.tortevio.esl.image.boxing;

import java.util.ArrayList;
import java.util.List;

import se.tortevio.pricerlabel.driver.SegmentFieldName;

/** The field boxes of a segment label image of one width. */
public class SegmentFieldBoxing {
    private final List<SegmentFieldBox> boxes;

    public SegmentFieldBoxing(List<SegmentFieldBox> boxes) {
        this.boxes = boxes;
    }

    /** The boxes containing the point. */
    public List<SegmentFieldBox> getSegmentFieldBoxes(int x, int y) {
        List<SegmentFieldBox> hit = new ArrayList<>();
        for (SegmentFieldBox b : boxes) {
            if (b.getRectangle().contains(x, y)) {
                hit.add(b);
            }
        }
        return hit;
    }

    /** The box of the field, or null. */
    public SegmentFieldBox getSegmentFieldBox(SegmentFieldName name) {
        for (SegmentFieldBox b : boxes) {
            if (b.getFieldName().equals(name)) {
                return b;
            }
        }
        return null;
    }
}
