package com.daltevex.interval;

/**
 * A readable interval.
 */
public interface ReadableInterval {
    /**
     * @return the start of the interval.
     */
    double getStart();

    /**
     * @return the extent of the interval.
     */
    double getExtent();

    /**
     * Adds an interval listener that is notified upon change of this interval.
     *
     * @param l interval listener
     */
    void addIntervalListener(IntervalListener l);
}
