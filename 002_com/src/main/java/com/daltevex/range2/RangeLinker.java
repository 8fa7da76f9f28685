package com.daltevex.range2;

import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.twoended.WritableTwoEndedInterval;

/**
 * Two ranges are linked in that they keep the same ratio between the length of the
 * ranges and position.
 * If a change occurs in one range the ratio is used to reposition
 * and resize the other range accordingly.
 */
public class RangeLinker {
    WritableTwoEndedInterval first;
    WritableTwoEndedInterval second;

    /**
     * Guards against feedback: each listener's change to the other interval would otherwise fire
     * back into this one.
     */
    boolean updating = false;

    final IntervalListener firstListener;
    final IntervalListener secondListener;

    public RangeLinker(WritableTwoEndedInterval first, WritableTwoEndedInterval second) {
        firstListener = new FirstRangeListener(this);
        secondListener = new SecondRangeListener(this);

        this.first = first;
        this.second = second;

        first.addIntervalListener(firstListener);
        second.addIntervalListener(secondListener);
    }

    /**
     * Shrinks the extent by ratio and moves the start by half of it, keeping the centre. E.g.
     * start 10, extent 20, ratio 4 gives 12 and 16.
     */
    final void shiftRange(WritableTwoEndedInterval range, double ratio) {
        double start = range.getStart();
        double extent = range.getExtent();

        extent -= ratio;
        start += ratio / 2;

        // Make sure to stay inside limits.
        if (start < range.getFrom()) {
            start = range.getFrom();
        }
        // Checked after the minimum, so the maximum wins if both limits are hit.
        if (start + extent > range.getTo()) {
            start = range.getTo() - extent;
        }

        range.setStartAndExtent(start, extent);
    }

    /**
     * Shows the whole span.
     */
    final void resetRange(WritableTwoEndedInterval range) {
        range.setStartAndExtent(range.getFrom(), range.getTo() - range.getFrom());
    }

}
