package com.daltevex.scale.impl;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.WritableInterval;
import com.daltevex.range.RangeEvent;
import com.daltevex.range.RangeListener;
import com.daltevex.range.RangeModel;

/**
 * A linear scale over the visible part of a range model (its value to value + extent), as the plot
 * keeps its axes in range models. A change of the range is a change of the scale. Written from its
 * caller (TreeMapPlot), imported there from the Scale family's other package name.
 */
public class RangeScale extends LinearScale {

    public RangeScale(RangeModel range) {
        super(new RangeInterval(range), 0);
    }

    /**
     * The range model seen as an interval: start is the value; setting it passes this interval as
     * the change source.
     */
    private static class RangeInterval implements WritableInterval {
        private final RangeModel range;

        RangeInterval(RangeModel range) {
            this.range = range;
        }

        public double getStart() {
            return range.getValue();
        }

        public double getExtent() {
            return range.getExtent();
        }

        public void setStart(double start) {
            range.setValue(this, start);
        }

        public void setStartAndExtent(double start, double extent) {
            range.setValueAndExtent(this, start, extent);
        }

        public void addIntervalListener(final IntervalListener l) {
            range.addRangeListener(new RangeListener() {
                public void rangeChanged(RangeEvent event) {
                    l.intervalChanged(new IntervalEvent());
                }
            });
        }
    }
}
