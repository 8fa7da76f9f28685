/*
 * Supplies a larger default registry that adds median and variance to the base set.
 */
package com.daltevex.aggregation.functions;

public class ExtendedAggregatorRegistry extends AggregatorRegistry {

    public static final Aggregator MEDIAN = new MedianAggregator();
    public static final Aggregator VARIANCE = new VarianceAggregator();
    /**
     * A plain AggregatorRegistry listing nine entries, with MEDIAN placed after AVERAGE and
     * VARIANCE last; it is built after MEDIAN and VARIANCE are initialized.
     */
    private static AggregatorRegistry defaults2 = new AggregatorRegistry(NONE, SUM, AVERAGE, MEDIAN, COUNT, MIN, MAX, STD_DEV, VARIANCE);

    /**
     * Static, so it hides rather than overrides the parent method: the class named at the call
     * site decides which defaults come back.
     */
    public static AggregatorRegistry getDefault() {
        return defaults2;
    }
}
