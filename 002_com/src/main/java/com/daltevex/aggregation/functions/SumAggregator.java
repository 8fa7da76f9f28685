/*
 * Adds up the finite values, skipping NaN and infinities.
 */
package com.daltevex.aggregation.functions;

public class SumAggregator implements Aggregator {
    public Double aggregate(double[] values) {
        double sum = 0;
        for (double d : values) {
            if (Double.isInfinite(d) || Double.isNaN(d)) {
                continue;
            }

            sum += d;
        }
        // Example: {1, Infinity, 2} gives 3.0; an empty array gives 0.0.
        return sum;
    }

    @Override
    public String toString() {
        return "Sum";
    }
}
