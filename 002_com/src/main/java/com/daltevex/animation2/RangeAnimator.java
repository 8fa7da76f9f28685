/*
 * Acts as a timing target that slides a RangeModel toward a target value and upper edge. Each tick
 * moves both a fraction m of the remaining distance, and end() places them exactly on the targets.
 */
package com.daltevex.animation2;

import com.daltevex.range.RangeModel;

import org.jdesktop.animation.timing.TimingTarget;

public class RangeAnimator implements TimingTarget {
    private RangeModel range;
    private double start, end;

    public RangeAnimator(RangeModel range, double start, double end) {
        this.range = range;
        this.start = start;
        this.end = end;
    }

    /**
     * Interpolates from the model's current position rather than a fixed origin, so the steps
     * compound. For example, value 0, target 10 and m 0.5 give 5.
     */
    public void timingEvent(float m) {
        double x1 = range.getValue();
        double y1 = range.getValue() + range.getExtent();
        if (x1 != start || y1 != end) {
            double x = lerp(x1, start, m);
            double y = lerp(y1, end, m);
            apply(x, y);
        }
    }

    private static double lerp(double x1, double x2, double m) {
        return x1 + (x2 - x1) * m;
    }

    public void begin() {
        double x = range.getValue();
        double y = range.getValue() + range.getExtent();
        if (x == start && y == end) {
            // Do nothing.
        }
    }

    public void end() {
        apply(start, end);
    }

    public void repeat() {
    }

    /**
     * Turns the lower and upper edges into value and extent and passes this object as the change
     * source. For example, x 2 and y 7 set extent 5.
     */
    private void apply(double x, double y) {
        range.setValueAndExtent(this, x, y - x);
    }

}
