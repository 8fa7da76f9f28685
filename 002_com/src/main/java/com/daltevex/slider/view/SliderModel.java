package com.daltevex.slider.view;

import com.daltevex.histogram.HistogramModel;

/**
 * Interface of range slider models.
 */
public interface SliderModel {

    /**
     * Gets the start value of range.
     *
     * @return the start value.
     */
    public double getStart();

    /**
     * Gets the end value of range.
     *
     * @return the end value.
     */
    public double getEnd();

    /**
     * Gets the extent of range.
     *
     * @return the extent.
     */
    public double getExtent();

    /**
     * Gets the span of range.
     *
     * @return the span.
     */
    public double getSpan();

    /**
     * Gets the minimum value of the range.
     *
     * @return the minimum value.
     */
    public double getMin();

    /**
     * Gets the maximum value of the range.
     *
     * @return the maximum value.
     */
    public double getMax();

    /**
     * Returns the maximum extent calculated from the min/max values.
     *
     * @return the maximum extent.
     */
    public double getUnitCountByScale();

    /**
     * Returns the minimum extent calculated from the min/max values.
     *
     * @return the minimum extent.
     */
    public double getUnitCount();

    /**
     * Returns the range minimum.
     *
     * @return minimum of range.
     */
    public double getMinBound();

    /**
     * Returns the range maximum.
     *
     * @return maximum of range.
     */
    public double getMaxBound();

    /**
     * Returns the lower maximum bound value of thumb moving.
     *
     * @return the lower maximum bound value.
     */
    public double getLowerBound();

    /**
     * Returns the upper maximum bound value of thumb moving.
     *
     * @return the upper maximum bound value.
     */
    public double getUpperBound();

    /**
     * Takes the start and end points, not an extent. The source is passed through to listeners.
     */
    public void setRange(Object source, double start, double end);

    /**
     * Refreshes the range.
     */
    public void refresh(Object source);

    /**
     * Listeners are notified on every range change.
     */
    public void addListener(SliderModelListener listener);

    /**
     * True when the minimum is above the maximum. Drag and paging logic then run with reversed
     * signs.
     */
    public boolean isInverted();

    public HistogramModel getColorMapping();

}
