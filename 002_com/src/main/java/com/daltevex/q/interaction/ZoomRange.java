/*
 * Computes the new view range of one axis for a zoom step. Callers construct it with the rate,
 * anchor and interval, call computeRange, then read getLow and getHigh, which stay 0 before that
 * call.
 */
package com.daltevex.q.interaction;

import com.daltevex.interval.twoended.TwoEndedInterval;

class ZoomRange {
    final PlotInteractor interactor;

    public ZoomRange(final PlotInteractor interactor, final double rate, final Double anchor, final TwoEndedInterval interval) {
        this.interactor = interactor;
        this.rate = rate;
        this.anchor = anchor;
        this.interval = interval;
    }

    private final double rate;
    private final Double anchor;
    private final TwoEndedInterval interval;
    private double low;
    private double high;

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }

    /**
     * Scales the interval's extent by the rate around the anchor, keeping the result within the interval's bounds.
     */
    public ZoomRange computeRange() {
        final double originalExtend = interval.getExtent();
        // A rate of 0.05 turns an extent of 40 into 42; negative rates shrink it.
        final double extend = originalExtend + (originalExtend * rate);

        if (anchor != null) {
            // The anchor keeps its relative position. With start 0, extent 40, anchor 10 and rate
            // -0.5, the extent becomes 20, low is 10 - 20*0.25 = 5 and high is 10 + 20*0.75 = 25.
            low = anchor - extend * ((anchor - interval.getStart()) / originalExtend);
            high = anchor + extend * (((interval.getStart() + interval.getExtent()) - anchor) / originalExtend);
        } else {
            low = interval.getStart();
            high = interval.getStart() + extend;
        }

        if (low < interval.getFrom()) {
            high += interval.getFrom() - low;
            low = interval.getFrom();
        }

        if (high > interval.getTo()) {
            low -= high - interval.getTo();
            high = interval.getTo();
        }

        // Trims the range when the new extent exceeds the bounds, where shifting alone cannot make
        // it fit.
        low = Math.max(interval.getFrom(), low);
        high = Math.min(interval.getTo(), high);
        return this;
    }
}
