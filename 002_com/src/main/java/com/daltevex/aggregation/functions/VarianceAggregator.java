package com.daltevex.aggregation.functions;

/**
 * Registered under the name Variance; computation is left to the delegate.
 */
class VarianceAggregator implements Aggregator {
    private final org.a.a.b.a.a.a.d delegate;

    VarianceAggregator() {
        this.delegate = new org.a.a.b.a.a.a.d();
    }

    public Double aggregate(double[] values) {
        return delegate.a(values);
    }

    @Override
    public String toString() {
        return "Variance";
    }
}
