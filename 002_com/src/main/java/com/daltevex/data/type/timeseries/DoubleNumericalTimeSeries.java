/*
 * Stores times and Double values in two parallel lists matched by index, casting entries back to
 * Long and Double when they are read.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

public final class DoubleNumericalTimeSeries implements NumericalTimeSeries {

    private final List times;

    private final List values;

    /**
     * Sentinel value: any real time compared against it would become the new minimum.
     */
    private Long min = Long.MAX_VALUE;

    private Long max = Long.MIN_VALUE;

    public DoubleNumericalTimeSeries() {

        times = new ArrayList();
        values = new ArrayList();
    }

    public Class getValueClass() {
        return Double.class;
    }

    public long timeAt(int i) {
        return (Long) times.get(i);
    }

    public Double valueAt(int i) {
        return (Double) values.get(i);
    }

    /**
     * The size is taken from the times list, and the values list is expected to be the same
     * length.
     */
    public int size() {
        return times.size();
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public Object getElement(int i) {
        return valueAt(i);
    }
}
