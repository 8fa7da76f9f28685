/*
 * Returns the mean of the finite values only, skipping NaN and both infinities in both the sum and
 * the count.
 */
package com.daltevex.aggregation.functions;

public class AverageAggregator implements Aggregator {
    public Double aggregate(double[] values) {
        double sum = 0;
        int i = 0;
        for (double d : values) {
            if (Double.isInfinite(d) || Double.isNaN(d)) {
                continue;
            }

            ++i;
            sum += d;
        }
        // Example: {1, NaN, 3} gives 4 / 2 = 2.0; with no finite values this is 0.0 / 0, which is
        // NaN.
        return sum / i;
    }

    @Override
    public String toString() {
        return "Average";
    }
}
