/*
 * Keeps a start, extent and end as doubles, with end equal to start plus extent, and notifies
 * listeners through the inherited fireIntervalChanged whenever a setter changes a value.
 */
package com.daltevex.interval.impl;

import com.daltevex.interval.IntervalEvent;

/**
 * A closed interval.
 */
public class ClosedInterval extends AbstractInterval {
    private double start;
    private double end;
    private double extent;

    public ClosedInterval(double start, double extent) {
        this.start = start;
        this.extent = extent;
        this.end = start + extent;
    }

    // Moves the start while keeping the end fixed.
    public void setStart(double newStart) {
        // Nothing fires unless the start differs. For example, start 2 and extent 3 give end 5,
        // and setStart(1) then gives extent 4 with end still 5.
        if (start != newStart) {
            start = newStart;
            extent = end - start;
            fireIntervalChanged(new IntervalEvent());
        }
    }

    public void setStartAndExtent(double newStart, double newExtent) {
        // If both values are unchanged, nothing fires. Otherwise end is recomputed from the new
        // pair, e.g. (1, 2) gives end 3.
        if (start != newStart || extent != newExtent) {
            start = newStart;
            extent = newExtent;
            end = start + extent;
            fireIntervalChanged(new IntervalEvent());
        }
    }

    public double getStart() {
        return start;
    }

    public double getExtent() {
        return extent;
    }

    @Override
    public String toString() {
        return "ClosedInterval{" +
                "start=" + start +
                ", end=" + end +
                ", extent=" + extent +
                '}';
    }
}
