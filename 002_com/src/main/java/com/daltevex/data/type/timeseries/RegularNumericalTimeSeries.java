/*
 * Numerical series with evenly spaced times: a time is computed from start and step rather than
 * stored.
 */
package com.daltevex.data.type.timeseries;

public class RegularNumericalTimeSeries implements NumericalTimeSeries {

    /**
     * Starts empty, so size() is 0.
     */
    private Number[] values = new Number[0];

    private Long start;

    private Long step;

    private Class type;

    public RegularNumericalTimeSeries(Class type, Long start, long step) {

        assert Number.class.isAssignableFrom(type) : "Invalid type " + type;
        
        this.type = type;

        this.start = start;
        this.step = step;
    }

    public Class getValueClass() {
        return type;
    }

    public long timeAt(int i) {
        // Example: with start 1000 and step 10, index 3 gives 1030.
        return start + i*step;
    }

    public Number valueAt(int i) {
        return values[i];
    }

    public int size() {
        return values.length;
    }

    public long getMin() {
        return start;
    }

    public long getMax() {
        // Example: with 3 values, start 1000 and step 10, this returns 1030.
        return start+values.length*step;
    }

    public Object getElement(int i) {
        return valueAt(i);
    }
}
