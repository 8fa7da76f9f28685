/*
 * Computes a padded window over a RangeModel. layout() grows the model's extent by the padding
 * fraction, either placed around an anchor value or starting from the model's value, then slides
 * the window back inside the model's minimum and maximum. getStart and getEnd report the last
 * layout() result and are 0 until it runs.
 */
package com.daltevex.application.treemap.presentation.implementation.controls;

import com.daltevex.range.RangeModel;

class AxisRange {
    private Double anchor;
    private RangeModel range;
    private double padding;
    private double start;
    private double end;

    public AxisRange(double padding, Double anchor, RangeModel range) {
        this.padding = padding;

        this.anchor = anchor;
        this.range = range;
    }

    /**
     * Returns the start of this range (in values).
     */
    public double getStart() {
        return start;
    }

    /**
     * Returns the end of this range (in values).
     */
    public double getEnd() {
        return end;
    }

    public AxisRange layout() {
        final double extent = range.getExtent();
        final double newExtent = extent + extent * padding;

        if (anchor != null) {
            // The anchor keeps its relative position: with value 10, extent 20, padding 0.1 and
            // anchor 15, newExtent is 22, start is 15 - 22*0.25 = 9.5 and end is 15 + 22*0.75 =
            // 31.5.
            start = anchor - newExtent * ((anchor - range.getValue()) / extent);
            end = anchor + newExtent * ((range.getValue() + range.getExtent() - anchor) / extent);
        }
        else {
            start = range.getValue();
            end = range.getValue() + newExtent;
        }

        // Shifting instead of cutting keeps the padded width unless it exceeds the whole
        // min-to-max span, which the final clamps then cap.
        if (start < range.getMinimum()) {
            end += (range.getMinimum() - start);
            start = range.getMinimum();
        }
        if (end > range.getMaximum()) {
            start -= (end - range.getMaximum());
            end = range.getMaximum();
        }

        // Avoid round-off overflow
        start = Math.max(range.getMinimum(), start);
        end = Math.min(range.getMaximum(), end);
        return this;
    }
}
