/*
 * Returns the largest finite value, skipping NaN and infinities.
 */
package com.daltevex.aggregation.functions;

public class MaxAggregator implements Aggregator {
    public Double aggregate(double[] values) {
        // Starting at the most negative finite double means an empty or all non-finite array
        // returns -Double.MAX_VALUE, not NaN.
        double maxValue = -Double.MAX_VALUE;
        for (double value : values) {
            if (Double.isInfinite(value) || Double.isNaN(value)) {
                continue;
            }

            if (value > maxValue) {
                maxValue = value;
            }
        }
        // Example: {3, NaN, 7} gives 7.0.
        return maxValue;
    }

    @Override
    public String toString() {
        return "Max";
    }
}
