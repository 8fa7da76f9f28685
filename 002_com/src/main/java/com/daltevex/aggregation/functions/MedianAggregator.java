/*
 * Computes the median by handing the whole array to Apache Commons Math's Median.
 */
package com.daltevex.aggregation.functions;

class MedianAggregator implements Aggregator {
    private final org.apache.commons.math3.stat.descriptive.rank.Median delegate;

    MedianAggregator() {
        this.delegate = new org.apache.commons.math3.stat.descriptive.rank.Median();
    }

    public Double aggregate(double[] values) {
        // Values go through unfiltered, so NaN and infinities are not skipped here as they are in
        // the hand-written aggregators.
        return delegate.evaluate(values);
    }

    @Override
    public String toString() {
        return "Median";
    }
}
