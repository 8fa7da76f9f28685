package com.daltevex.interval;

/**
 * A writable interval.
 */
public interface WritableInterval extends ReadableInterval {
    /**
     * Sets the start of the interval.
     *
     * @param start new start of the interval.
     */
    void setStart(double start);

    /**
     * Sets the start and extent of the interval.
     *
     * @param start new start of the interval.
     * @param extent new extent of the interval.
     */
    void setStartAndExtent(double start, double extent);
}
