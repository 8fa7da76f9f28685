/*
 * Growable numerical series that keeps times and Number values in parallel lists. Each add extends
 * both lists and updates the cached time bounds. For non-null values, add also updates the cached
 * smallest and largest value, compared as doubles. The copy constructor replays another series
 * through add, so it starts with the source's value class.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

public class SimpleNumericalTimeSeries implements NumericalTimeSeries {

    private List times;

    private List values;

    private Long min = Long.MAX_VALUE;

    private Long max = Long.MIN_VALUE;

    private Number minValue;
    private Number maxValue;

    private Class type;

    public SimpleNumericalTimeSeries(TimeSeries series) {

        // Copies every element of the source and casts each one to Number, so a source whose
        // elements are not numbers throws ClassCastException.
        this(series.getValueClass());

        for (int i = 0; i < series.size(); i++) {
            add(series.timeAt(i), (Number) series.getElement(i));
        }
    }

    public SimpleNumericalTimeSeries(Class type) {

        // This check only runs when assertions are enabled.
        assert Number.class.isAssignableFrom(type) : "Invalid type " + type;
        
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

    public Number valueAt(int i) {
        return (Number) values.get(i);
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
     * Times are not required to be in order or unique; min and max track the extremes whatever the
     * order.
     */
    public void add(Long time, Number value) {

        assert (value == null || value instanceof Number) : value + ", " + (value != null ? value.getClass() : "null");
        times.add(time);
        values.add(value);

        // The time is unboxed here, so a null time throws NullPointerException after both lists
        // have already grown.
        if (time < min) {
            min = time;
        }
        if (time > max) {
            max = time;
        }

        // Null values are stored but left out of the value range, so a series of only nulls keeps
        // minValue and maxValue null.
        if (value instanceof Number) {
            if (minValue == null || value.doubleValue() < minValue.doubleValue()) {
                minValue = value;
            }

            if (maxValue == null || value.doubleValue() > maxValue.doubleValue()) {
                maxValue = value;
            }
        }
    }

    public Object getElement(int i) {
        return valueAt(i);
    }
}
