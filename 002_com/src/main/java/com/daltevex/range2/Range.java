package com.daltevex.range2;

/**
 * Range that is represented by a discrete number of values from an underlying continuous range.
 */
public interface Range {

    /**
     * Returns the value for a discrete index.
     */
    public double valueAt(int i);

    /**
     * Returns the index for a value.
     */
    public int indexOf(double value);

    /**
     * Returns the number of discrete values in this range view.
     */
    public int getCount();

    /**
     * Returns the start of this range.
     */
    public double getStart();

    /**
     * Return the end of this range.
     */
    public double getEnd();

    /**
     * Returns the span of this range.
     */
    public double getSpan();

    /**
     * RangeTransform uses this to decide whether y grows downward or upward.
     */
    public boolean isInverted();

    /**
     * The event passed to listeners carries no details.
     */
    public void addListener(RangeListener rangeListener);

}
