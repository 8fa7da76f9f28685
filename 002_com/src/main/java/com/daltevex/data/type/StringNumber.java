/*
 * A Number backed by an optional numeric value and the text it came from. floatValue, doubleValue
 * and compareTo use the value and turn null into NaN. toString falls back to the text when there
 * is no value.
 */
package com.daltevex.data.type;

public class StringNumber extends Number implements Comparable {
    private static final long serialVersionUID = -6667383645641637133L;

    protected Number value;
    protected String text;

    public StringNumber() {
        super();
    }

    public StringNumber(Number value, String text) {
        this.value = value;
        this.text = text;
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
        return Double.compare(doubleValue(), ((Number) o).doubleValue());
    }

    public String toString() {
        // A parsed value prints in normalized form, so the text "3.50" parsed to 3.5 shows as
        // "3.5".
        if (value != null)
            return value.toString();
        else
            return text;
    }
}
