package se.tortevio.pricerlabel.driver;

/** Name of a field of a segment label's device file. */
public interface SegmentFieldName {
    SegmentFieldName LED = new SegmentFieldNameImpl("LED");

    String getName();
}
