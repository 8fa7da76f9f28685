/*
 * Computes variance by handing the whole array to Apache Commons Math's Variance.
 */
package com.daltevex.aggregation.functions;

class VarianceAggregator implements Aggregator {
    private final org.apache.commons.math3.stat.descriptive.moment.Variance delegate;

    VarianceAggregator() {
        // The no-argument Variance is bias-corrected and divides by n minus one, unlike
        // StdDevAggregator, so squaring that result differs for the same data.
        this.delegate = new org.apache.commons.math3.stat.descriptive.moment.Variance();
    }

    public Double aggregate(double[] values) {
        return delegate.evaluate(values);
    }

    @Override
    public String toString() {
        return "Variance";
    }
}
