package com.jidesoft.pivot;

/**
 * Aggregates a whole array of values into one result.
 */
public interface Aggregator2 {
    /**
     * Aggregates the given data set.
     *
     * @param dataSet the data set to aggregate.
     * @return the aggregate result.
     */
    Object aggregate(Object[] dataSet);
}
