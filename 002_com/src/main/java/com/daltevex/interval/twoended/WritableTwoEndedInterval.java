package com.daltevex.interval.twoended;

import com.daltevex.interval.WritableInterval;

/**
 * A writable two ended interval.
 */
public interface WritableTwoEndedInterval extends TwoEndedInterval, WritableInterval {
    /**
     * Sets the from end of the interval.
     *
     * @param from new from-end of the interval.
     */
    void setFrom(double from);

    /**
     * Sets the to end of the interval.
     *
     * @param to new to-end of the interval.
     */
    void setTo(double to);

    /**
     * Sets the from and to end of the interval.
     *
     * @param from new from-end of the interval.
     * @param to   new to-end of the interval.
     */
    void setFromAndTo(double from, double to);
}
