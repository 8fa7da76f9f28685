/*
 * Contract for reducing an array of doubles to one boxed value; implementations may return null.
 */
package com.daltevex.aggregation.functions;

public interface Aggregator {
    public Double aggregate(double[] values);
}
