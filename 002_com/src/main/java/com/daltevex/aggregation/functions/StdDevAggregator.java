/*
 * Computes the population standard deviation of the finite values in two passes, the first for the
 * mean and the second for squared deviations.
 */
package com.daltevex.aggregation.functions;

public class StdDevAggregator implements Aggregator {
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

        // With zero or one finite value the spread is reported as 0.0 instead of dividing.
        if (i < 2) {
            return 0.0;
        }

        double average = sum / i;
        double stdDev = 0;
        for (double d : values) {
            if (Double.isInfinite(d) || Double.isNaN(d)) {
                continue;
            }

            stdDev += Math.pow(d - average, 2);
        }

        // Divides by the count, not count minus one. Example: {2, 4, NaN} has mean 3, squares
        // summing to 2, and gives sqrt(2 / 2) = 1.0.
        return Math.sqrt(stdDev / i);
    }

    @Override
    public String toString() {
        return "StdDev";
    }
}
