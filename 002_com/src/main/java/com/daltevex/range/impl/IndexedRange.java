/*
 * Presents a TwoEndedInterval's current window as count evenly spaced values and maps between
 * indices and values, optionally mirrored. Start, end and span read through to the source on every
 * call. A RangeChangeRelay registered on the source turns each interval change into a range event
 * for this range's listeners.
 */
package com.daltevex.range.impl;

import com.daltevex.interval.twoended.TwoEndedInterval;
import com.daltevex.range2.RangeChangeEvent;

/**
 * Range access with discrete indices.
 */
public class IndexedRange extends AbstractDiscreteRange {
    private TwoEndedInterval source;
    private int count;
    /**
     * Each flag mirrors the index order, so in valueAt and indexOf setting both cancels out.
     */
    private boolean flipped = false;
    private boolean reversed = false;

    public IndexedRange(TwoEndedInterval source, int count) {
        this.source = source;
        source.addIntervalListener(new RangeChangeRelay(this));
        this.count = count;
    }

    public IndexedRange(TwoEndedInterval source, int count, boolean flipped, boolean reversed) {
        this(source, count);
        this.flipped = flipped;
        this.reversed = reversed;
    }

    public double valueAt(int i) {
        // Needs count of at least 2, since count 1 makes the divisor zero. For example, count 5
        // and index 2 give 0.5, and with span 10 and start 20 that yields 25.
        double value = i / (double) (count - 1);

        if (flipped) {
            value = 1 - value;
        }
        if (reversed) {
            value = 1 - value;
        }
        return value * getSpan() + getStart();
    }

    public int indexOf(double value) {
        double normalized = (value - getStart()) / getSpan();
        if (reversed) {
            normalized = 1.0 - normalized;
        }
        if (flipped) {
            normalized = 1.0 - normalized;
        }
        // The cast truncates toward zero, so a value between two indices maps to the lower one.
        // For example, normalized 0.6 with count 5 gives 2.
        return (int) (normalized * (count - 1));
    }

    public int getCount() {
        return count;
    }

    /**
     * When reversed, the window is mirrored within from..to. For example, from 0, to 100, start 10
     * and extent 20 give start 70, and getEnd gives 90.
     */
    public double getStart() {
        if (reversed) {
            return source.getFrom() + (source.getTo() - (source.getStart() + source.getExtent()));
        } else {
            return source.getStart();
        }
    }

    public double getEnd() {
        if (reversed) {
            return source.getFrom() + (source.getTo() - source.getStart());
        } else {
            return source.getStart() + source.getExtent();
        }
    }

    public double getSpan() {
        return source.getExtent();
    }

    public boolean isInverted() {
        return reversed;
    }

    public void setCount(int count) {
        // Only an actual change fires an event; setting the same count is silent.
        if (this.count != count) {
            this.count = count;
            fireChanged(new RangeChangeEvent());
        }
    }

}
