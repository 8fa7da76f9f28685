package se.tortevio.esl.image.boxing;

import java.awt.Rectangle;

import se.tortevio.pricerlabel.driver.SegmentFieldName;

/** Where a field of a segment label lies on its image. */
public class SegmentFieldBox {
    private final SegmentFieldName fieldName;
    private final Rectangle rectangle;

    public SegmentFieldBox(SegmentFieldName fieldName, Rectangle rectangle) {
        this.fieldName = fieldName;
        this.rectangle = rectangle;
    }

    public SegmentFieldName getFieldName() { return fieldName; }
    public Rectangle getRectangle() { return rectangle; }
}
