package com.daltevex.scale;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.twoended.WritableTwoEndedInterval;

/**
 * Keeps two ranges zoomed alike: when the view of one range moves or changes its extent, the
 * other takes the same position and extent relative to its own limits, so a zoom keeps the aspect.
 */
public class IntervalLink {
    private final WritableTwoEndedInterval first;
    private final WritableTwoEndedInterval second;
    private boolean updating;

    public IntervalLink(WritableTwoEndedInterval first, WritableTwoEndedInterval second) {
        this.first = first;
        this.second = second;
        first.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent intervalEvent) {
                follow(IntervalLink.this.first, IntervalLink.this.second);
            }
        });
        second.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent intervalEvent) {
                follow(IntervalLink.this.second, IntervalLink.this.first);
            }
        });
    }

    /**
     * Ranges with empty limits are left alone, as is a change that the link itself makes.
     */
    void follow(WritableTwoEndedInterval source, WritableTwoEndedInterval target) {
        double sourceLength = source.getTo() - source.getFrom();
        double targetLength = target.getTo() - target.getFrom();
        if (updating || sourceLength <= 0 || targetLength <= 0) {
            return;
        }
        double start = target.getFrom() + (source.getStart() - source.getFrom()) / sourceLength * targetLength;
        double extent = source.getExtent() / sourceLength * targetLength;
        if (start != target.getStart() || extent != target.getExtent()) {
            updating = true;
            try {
                target.setStartAndExtent(start, extent);
            } finally {
                updating = false;
            }
        }
    }
}
