package com.daltevex.interval.twoended.impl;

import com.daltevex.interval.impl.ClosedInterval;
import com.daltevex.interval.twoended.WritableTwoEndedInterval;

/**
 * A two ended interval.
 */
public class TwoEndedIntervalImpl extends ClosedInterval implements WritableTwoEndedInterval {

    /**
     * From and to are stored independently of start and extent; nothing keeps them ordered or
     * inside that span.
     */
    private double from;
    private double to;

    /**
     * Creates a new two ended interval.
     *
     * @param start  the start of the interval.
     * @param extent the extent of the interval.
     * @param from   the from end of the interval.
     * @param to     the to end of the interval.
     */
    public TwoEndedIntervalImpl(double start, double extent, double from, double to) {
        // The superclass sets end to start + extent. Example: start 2, extent 3 gives end 5.
        super(start, extent);
        this.from = from;
        this.to = to;
    }

    /**
     * Creates a new two ended interval with an extent of zero.
     *
     * @param start the start of the interval.
     * @param from  the from end of the interval.
     * @param to    the to end of the interval.
     */
    public TwoEndedIntervalImpl(double start, double from, double to) {
        // A zero extent makes end equal to start.
        this(start, 0, from, to);
    }

    /**
     * Unlike the start and extent setters, the from and to setters notify no listeners.
     */
    public void setFrom(double from) {
        this.from = from;
    }

    public void setTo(double to) {
        this.to = to;
    }

    public double getFrom() {
        return from;
    }

    public double getTo() {
        return to;
    }

    public void setFromAndTo(double from, double to) {
        this.from = from;
        this.to = to;
    }
}
