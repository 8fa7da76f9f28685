/*
 * Numerical series with arbitrary, caller-supplied timestamps, paired with an equally long array
 * of values. The time bounds are computed once, in the constructor.
 */
package com.daltevex.data.type.timeseries;

public class IrregularNumericalTimeSeries implements NumericalTimeSeries {

    private Number[] values;

    private Long[] times;

    private Long min = Long.MAX_VALUE;

    private Long max = Long.MIN_VALUE;

    private Class type;

    public IrregularNumericalTimeSeries(Class type, Long[] times) {

        // This check only runs when assertions are enabled.
        assert Number.class.isAssignableFrom(type) : "Invalid type " + type;

        // The array reference is stored as given, so later changes to the caller's array change
        // timeAt but not the cached bounds.
        this.times = times;
        // Each value slot starts as null, and size() follows this length.
        this.values = new Number[times.length];

        // Each time is unboxed, so a null entry throws NullPointerException.
        for (Long t : times) {

            if (t < min) {
                min = t;
            }
            if (t > max) {
                max = t;
            }
        }
        this.type = type;
    }

    public Class getValueClass() {
        return type;
    }

    public long timeAt(int i) {
        return times[i];
    }

    public Number valueAt(int i) {
        return values[i];
    }

    public int size() {
        return values.length;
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
