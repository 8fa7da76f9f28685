/*
 * A timing target that moves an interval toward a target start and end. Each tick shifts the
 * current bounds part of the way toward the target, and end() snaps the bounds exactly onto it.
 */
package com.daltevex.treemap.ui;

import com.daltevex.interval.twoended.WritableTwoEndedInterval;

import org.jdesktop.animation.timing.TimingTarget;

public class RangeTransition implements TimingTarget {

    private WritableTwoEndedInterval range;

    private double startValue;

    private double endValue;

    public RangeTransition(WritableTwoEndedInterval range, double startValue, double endValue) {
        this.range = range;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public void timingEvent(float fraction) {
        // Once the range already matches the target, nothing is written. Each step starts from the
        // current bounds, not the first ones. For example, a start of 0 heading for 100 moves to
        // 50 at fraction 0.5.
        if (range.getStart() != startValue
                || range.getStart() + range.getExtent() != endValue) {
            applyRange(
                    lerp(range.getStart(), startValue, fraction),
                    lerp(range.getStart() + range.getExtent(), endValue, fraction));
        }

    }

    private static double lerp(double startValue, double endValue, double progress) {
        return startValue + (endValue - startValue) * progress;
    }

    public void begin() {
        if (range.getStart() == startValue) {
            double d = range.getStart();
            double e = range.getExtent();
        }
    }

    public void end() {
        // This makes the final bounds equal the target exactly, whatever fractions the ticks
        // delivered.
        applyRange(startValue, endValue);
    }

    public void repeat() {
    }

    /**
     * The target end is turned into an extent, because the interval is written as a start and an
     * extent.
     */
    private void applyRange(double startValue, double endValue) {
        range.setStartAndExtent(startValue, endValue - startValue);
    }
  }
