package com.daltevex.ui;

/**
 * A range from a minimum value (min) to a maximum value (max).
 */
public class Range {
    private Number min;
    private Number max;

    /**
     * Either bound may be null, for example when nothing was found to measure.
     */
    public Range(Number min, Number max) {
        this.min = min;
        this.max = max;
    }

    public Number getMin() {
        return min;
    }

    public Number getMax() {
        return max;
    }
}
