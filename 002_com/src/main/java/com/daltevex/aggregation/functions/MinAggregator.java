/*
 * Returns the smallest finite value, skipping NaN and infinities.
 */
package com.daltevex.aggregation.functions;

public class MinAggregator implements Aggregator {
    public Double aggregate(double[] values) {
        // With no finite input the result stays Double.MAX_VALUE. Example: {5, -Infinity, 2}
        // returns 2.0.
        double minValue = Double.MAX_VALUE;
        for (double value : values) {
            if (Double.isInfinite(value) || Double.isNaN(value)) {
                continue;
            }

            if (value < minValue) {
                minValue = value;
            }
        }
        return minValue;
    }

    @Override
    public String toString() {
        return "Min";
    }
}
