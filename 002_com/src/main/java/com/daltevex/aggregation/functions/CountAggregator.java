/*
 * Counts the finite entries of the array, ignoring NaN and infinities, and returns the count as a
 * double.
 */
package com.daltevex.aggregation.functions;

public class CountAggregator implements Aggregator {
    public Double aggregate(double[] values) {
        int i = 0;
        for (double d : values) {
            if (Double.isInfinite(d) || Double.isNaN(d)) {
                continue;
            }

            ++i;
        }
        // Example: {1, Infinity, 2} yields 2.0; an empty array yields 0.0.
        return (double) i;
    }

    @Override
    public String toString() {
        return "Count";
    }
}
