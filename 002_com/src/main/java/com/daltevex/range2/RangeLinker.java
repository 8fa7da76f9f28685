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
        double j = range.getStart();
        double k = range.getExtent();

        k -= ratio;
        j += ratio / 2;

        // Make sure to stay inside limits.
        if (j < range.getFrom()) {
            j = range.getFrom();
        }
        // Checked after the minimum, so the maximum wins if both limits are hit.
        if (j + k > range.getTo()) {
            j = range.getTo() - k;
        }

        range.setStartAndExtent(j, k);
    }

    /**
     * Shows the whole span.
     */
    final void resetRange(WritableTwoEndedInterval range) {
        range.setStartAndExtent(range.getFrom(), range.getTo() - range.getFrom());
    }

}
