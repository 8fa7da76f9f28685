/*
 * Growable time series that holds times and values of any class in parallel lists, with cached
 * time bounds. The copy constructor replays each element of another series through add.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

public final class SimpleTimeSeries implements TimeSeries {

    private final List times;

    private final List values;

    private Long min = Long.MAX_VALUE;

    private Long max = Long.MIN_VALUE;

    private final Class type;

    public SimpleTimeSeries(TimeSeries series) {

        // Takes the source's value class, then copies its elements in index order.
        this(series.getValueClass());

        for (int i = 0; i < series.size(); i++) {
            add(series.timeAt(i), series.getElement(i));
        }
    }

    public SimpleTimeSeries(Class type) {

        this.type = type;
        times = new ArrayList();
        values = new ArrayList();
    }

    public Class getValueClass() {
        return type;
    }

    public long timeAt(int i) {
        return (Long) times.get(i);
    }

    public Object getElement(int i) {
        return values.get(i);
    }

    public int size() {
        return times.size();
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    /**
     * Entries are kept in insertion order, and neither sorting nor deduplication is applied.
     */
    public void add(Long time, Object value) {

        times.add(time);
        values.add(value);

        // The time is unboxed here, so a null time fails after both lists have already grown.
        if (time < min) {
            min = time;
        }
        if (time > max) {
            max = time;
        }
    }
}
