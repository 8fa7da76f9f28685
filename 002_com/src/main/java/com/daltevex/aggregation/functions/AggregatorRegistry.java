/*
 * Holds an ordered list of aggregators and looks them up by their toString text, with a shared
 * static default set of seven. Lookup scans the list in insertion order and stops at the first
 * exact, case-sensitive match.
 */
package com.daltevex.aggregation.functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AggregatorRegistry {
    public static final Aggregator NONE = new NoneAggregator();
    public static final Aggregator SUM = new SumAggregator();
    public static final Aggregator AVERAGE = new AverageAggregator();
    public static final Aggregator COUNT = new CountAggregator();
    public static final Aggregator MIN = new MinAggregator();
    public static final Aggregator MAX = new MaxAggregator();
    public static final Aggregator STD_DEV = new StdDevAggregator();
    /**
     * Kept in the order given to the constructor, which is the order getAggregators exposes.
     */
    private final List aggregators = new ArrayList();

    public AggregatorRegistry(Aggregator... aggregators) {
        this.aggregators.addAll(Arrays.asList(aggregators));
    }

    /**
     * Must stay below the constant declarations: static fields initialize in text order, so moving
     * this line up would fill the registry with nulls.
     */
    private static final AggregatorRegistry defaults = new AggregatorRegistry(NONE, SUM, AVERAGE, COUNT, MIN, MAX, STD_DEV);

    public static AggregatorRegistry getDefault() {
        return defaults;
    }

    public Aggregator getSum() {
        return SUM;
    }

    /**
     * Returns the internal list itself, so any change a caller makes alters this registry.
     */
    public List getAggregators() {
        return aggregators;
    }

    public Aggregator findOrDefault(String name) {
        for (Object aggregator : aggregators) {
            if (((Aggregator) aggregator).toString().equals(name)) {
                return (Aggregator) aggregator;
            }
        }

        // An unknown or null name falls back to SUM rather than failing.
        return getSum();
    }

    public Aggregator find(String name) {
        for (Object aggregator : aggregators) {
            if (((Aggregator) aggregator).toString().equals(name)) {
                return (Aggregator) aggregator;
            }
        }

        // Unlike findOrDefault, a miss yields null, so callers must check.
        return null;
    }
}
