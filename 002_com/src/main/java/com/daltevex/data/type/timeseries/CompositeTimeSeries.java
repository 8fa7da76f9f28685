/*
 * Joins several time series into one indexed view, in the order they are added. The constructor
 * takes the first part and fixes the value class from it, and append adds further parts. Each
 * append widens the cached time bounds and adds the part's current size to the cached total. Index
 * lookups walk the parts in order, subtracting each part's size until the index falls inside one.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CompositeTimeSeries implements TimeSeries {

    final List series;

    /**
     * Starts at Long.MAX_VALUE so that the first appended part's minimum always replaces it.
     */
    private Long min = Long.MAX_VALUE;

    private Long max = Long.MIN_VALUE;

    private int size = 0;

    private final Class valueType;

    public CompositeTimeSeries(TimeSeries timeSeries) {
        this.series = new ArrayList();
        this.valueType = timeSeries.getValueClass();
        append(timeSeries);
    }

    public Class getValueClass() {
        return valueType;
    }

    /**
     * Lookup example: with parts of sizes 3 and 5, index 4 is not below 3, so count becomes 3; 4
     * is below 8, so index 1 of the second part is read.
     */
    public long timeAt(int i) {
        int count = 0;
        for (Iterator iterator = series.iterator(); iterator.hasNext();) {
            TimeSeries ts = (TimeSeries) iterator.next();
            if (i < count+ts.size()) {
                return ts.timeAt(i-count);
            }
            count += ts.size();
        }

        // An index at or beyond the total of the parts' sizes falls through to 0.
        return 0;
    }

    public Object getElement(int i) {
        int count = 0;
        for (Iterator iterator = series.iterator(); iterator.hasNext();) {
            TimeSeries ts = (TimeSeries) iterator.next();
            if (i < count+ts.size()) {
                return ts.getElement(i-count);
            }
            count += ts.size();
        }

        return 0;
    }

    public int size() {
        return size;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    /**
     * Part sizes are read here, so size() does not follow a part that grows after it was appended,
     * while lookups use each part's current size.
     */
    public void append(TimeSeries timeSeries) {
        series.add(timeSeries);
        final long tmin = timeSeries.getMin();
        final long tmax = timeSeries.getMax();

        if (tmin<min) {
            min = tmin;
        }

        if (tmax>max) {
            max = tmax;
        }

        size += timeSeries.size();
    }
}
