/*
 * Placeholder choice that always returns null instead of a number.
 */
package com.daltevex.aggregation.functions;

public class NoneAggregator implements Aggregator {
    public Double aggregate(double[] values) {
        return null;
    }

    @Override
    public String toString() {
        return "None";
    }
}
