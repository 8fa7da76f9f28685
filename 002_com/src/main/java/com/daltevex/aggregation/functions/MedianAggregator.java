package com.daltevex.aggregation.functions;

/**
 * Registered under the name Median; computation is left to the delegate.
 */
class MedianAggregator implements Aggregator {
    private final org.a.a.b.a.a.b.a delegate;

    MedianAggregator() {
        this.delegate = new org.a.a.b.a.a.b.a();
    }

    public Double aggregate(double[] values) {
        return delegate.a(values);
    }

    @Override
    public String toString() {
        return "Median";
    }
}
