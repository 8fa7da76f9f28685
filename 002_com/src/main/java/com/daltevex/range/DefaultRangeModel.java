/*
 * Holds a value, extent, minimum and maximum as plain doubles and notifies registered
 * RangeListeners after each change that alters a field. Each setter compares the old and new
 * values and sends a RangeEvent tagged ValueExtent or MinMax, carrying the value from before the
 * change. The four-argument setValueAndExtent can also update without an event. Listeners run
 * synchronously on the calling thread, in the order they were registered.
 */
package com.daltevex.range;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Default implementation of a RangeModel.
 */
public class DefaultRangeModel implements RangeModel {

    /**
     * No setter clamps or orders these fields, so the value may lie outside minimum and maximum,
     * and minimum may exceed maximum.
     */
    private double value;
    private double extent;
    private double minimum;
    private double maximum;

    /**
     * Firing iterates over a snapshot of this copy-on-write list. A listener that adds or removes
     * listeners during dispatch therefore causes no ConcurrentModificationException and does not
     * change who receives the current event.
     */
    private final List listeners;

    public DefaultRangeModel(double value, double extent, double minimum, double maximum) {
        this.value = value;
        this.extent = extent;
        this.minimum = minimum;
        this.maximum = maximum;
        listeners = new CopyOnWriteArrayList();
    }

    public double getValue() {
        return value;
    }

    public void setValue(Object source, double newValue) {
        // Uses != on doubles, so NaN never compares equal and setting NaN fires an event every
        // time. Setting 0.0 over -0.0 compares equal and fires nothing.
        if (value != newValue) {
            double oldValue = value;
            value = newValue;
            fireRangeChanged(new RangeEvent(source, this, ChangeType.ValueExtent, oldValue));
        }
    }

    public void setValueAndExtent(Object source, double newValue, double newExtent) {
        setValueAndExtent(source, newValue, newExtent, true);
    }

    /**
     * @param source   the source of the event
     * @param newValue the new value
     * @param newExtent the new extent
     * @param fire if true, a event will be fired.
     */
    public void setValueAndExtent(Object source, double newValue, double newExtent, boolean fire) {
        if (value != newValue || this.extent != newExtent) {
            double oldValue = value;
            value = newValue;
            extent = newExtent;
            if (fire) {
                fireRangeChanged(new RangeEvent(source, this, ChangeType.ValueExtent, oldValue));
            }
        }
    }

    public double getExtent() {
        return extent;
    }

    public void setExtent(Object source, double newExtent) {
        if (this.extent != newExtent) {
            // The event's previous value is the current value, since only the extent changes here.
            double oldValue = value;
            extent = newExtent;
            fireRangeChanged(new RangeEvent(source, this, ChangeType.ValueExtent, oldValue));
        }
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setMinimumAndMaximum(Object source, double newMinimum, double newMaximum) {
        if (minimum != newMinimum || maximum != newMaximum) {
            double oldValue = value;
            minimum = newMinimum;
            maximum = newMaximum;
            fireRangeChanged(new RangeEvent(source, this, ChangeType.MinMax, oldValue));
        }
    }

    public void addRangeListener(RangeListener listener) {
        synchronized (listeners) {
            // Duplicates are allowed, so a listener added twice is notified twice and needs two
            // removals.
            listeners.add(listener);
        }
    }

    public void removeRangeListener(RangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void fireRangeChanged(RangeEvent event) {
        for (Object listener : listeners) {
            ((RangeListener) listener).rangeChanged(event);
        }
    }

    /**
     * The copy starts with no listeners.
     */
    public RangeModel copy() {
        return new DefaultRangeModel(value, extent, minimum, maximum);
    }

    @Override
	public String toString() {
        return getClass().getName() + "[minimum=" + minimum + ",maximum=" + maximum + ",value=" + value + ",extent=" + extent + "]";
    }

    @Override
	public Object clone() {
        return copy();
    }

}
