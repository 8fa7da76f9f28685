/*
 * A Number that holds a main value plus optional high and low bounds. Every conversion and
 * comparison uses only the main value. floatValue and doubleValue map a null value to NaN, and
 * toString maps it to null.
 */
package com.daltevex.data.type;

public class HighLowNumber extends Number implements Comparable {
    protected Number value;
    protected Number high;
    protected Number low;

    public HighLowNumber() {
        super();
    }

    public HighLowNumber(Number value, Number high, Number low) {
        this.value = value;
        this.high = high;
        this.low = low;
    }

    public int intValue() {
        return value.intValue();
    }

    public long longValue() {
        return value.longValue();
    }

    public float floatValue() {
        if (value != null)
            return value.floatValue();
        else
            return Float.NaN;
    }

    public double doubleValue() {
        if (value != null)
            return value.doubleValue();
        else
            return Double.NaN;
    }

    public int compareTo(Object o) {
        // Compares by doubleValue, so under Double.compare a null value (NaN) sorts after every
        // real number. The argument may be any Number, not only this type.
        return Double.compare(doubleValue(), ((Number) o).doubleValue());
    }

    public String toString() {
        if (value != null)
            return value.toString();
        else
            return null;
    }
}
