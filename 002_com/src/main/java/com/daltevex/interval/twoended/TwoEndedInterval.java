package com.daltevex.interval.twoended;

import com.daltevex.interval.ReadableInterval;

/**
 * A readable two ended interval.
 */
public interface TwoEndedInterval extends ReadableInterval {
    /**
     * @return the from end of the interval.
     */
    double getFrom();

    /**
     * @return the to end of the interval.
     */
    double getTo();
}
