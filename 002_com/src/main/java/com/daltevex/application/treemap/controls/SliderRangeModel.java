/*
 * Adapts a WritableTwoEndedInterval of doubles to Swing's integer BoundedRangeModel by scaling, so
 * the interval's from-to span maps onto about 1000 integer units. Each read converts from the live
 * interval, and each write divides back into interval units. Changes to the interval come back
 * through ScaledRangeModelListener, which fires the ChangeEvents.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.interval.twoended.WritableTwoEndedInterval;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A {@link javax.swing.BoundedRangeModel} that wraps around a {@link WritableTwoEndedInterval}.
 */
public class SliderRangeModel implements BoundedRangeModel {

    public SliderRangeModel(final WritableTwoEndedInterval twoEndedIntervalModel) {
        model = twoEndedIntervalModel;
        listeners = new EventListenerList();

        twoEndedIntervalModel.addIntervalListener(new ScaledRangeModelListener(this));
    }

    public int getMinimum() {
        return (int) (model.getFrom() * scaleFactor());
    }

    public void setMinimum(final int min) {
        model.setFrom(min / scaleFactor());
    }

    public int getMaximum() {
        return (int) (model.getTo() * scaleFactor());
    }

    public void setMaximum(final int max) {
        model.setTo(max / scaleFactor());
    }

    public int getValue() {
        return (int) (model.getStart() * scaleFactor());
    }

    /**
     * The requested value is always stored. It reaches the interval only when no adjustment is in
     * progress or when the static allowValueUpdate flag is set, and then it is converted back and
     * clamped into the from..to bounds. With from 2 and to 6, the factor is 250, so the value 400
     * gives 1.6, which is clamped to 2.
     */
    public void setValue(int value) {
        this.value = value;
        if (!adjusting || allowValueUpdate) {
            double dValue = value / scaleFactor();
            if (dValue < model.getFrom()) {
                dValue = model.getFrom();
            }
            if (dValue > model.getTo()) {
                dValue = model.getTo();
            }
            model.setStart(dValue);
        }
    }

    public void setValueIsAdjusting(final boolean b) {
        // Ending an adjustment replays the last requested value, so a value held back during the
        // adjustment is still applied.
        if (adjusting != b) {
            adjusting = b;
            if (!b) {
                setValue(value);
            }
        }
    }

    public boolean getValueIsAdjusting() {
        return adjusting;
    }

    public int getExtent() {
        return (int) (model.getExtent() * scaleFactor());
    }

    public void setExtent(final int extent) {
        model.setStartAndExtent(model.getStart(), extent / scaleFactor());
    }

    /**
     * Order matters: value and extent are converted with the scale factor of the interval as it
     * was before setMinimum and setMaximum change its bounds.
     */
    public void setRangeProperties(final int value, final int extent, final int min, final int max, final boolean adjusting) {
        setValue(value);
        setExtent(extent);
        setMinimum(min);
        setMaximum(max);
        setValueIsAdjusting(adjusting);
    }

    public void addChangeListener(final ChangeListener changeListener) {
        listeners.add(ChangeListener.class, changeListener);
    }

    public void removeChangeListener(final ChangeListener changeListener) {
        listeners.remove(ChangeListener.class, changeListener);
    }

    /**
     * Gives the integer units per interval unit, so that the from-to span covers 1000 units. For
     * example, from 2 and to 6 give 250, which makes the minimum 500, the maximum 1500, and a
     * start of 3 read as 750.
     */
    private double scaleFactor() {
        return 1000.0 / (model.getTo() - model.getFrom());
    }

    /**
     * Notifies all listeners that have registered interest for notification on
     * this event type.
     *
     * @see #addChangeListener
     * @see EventListenerList
     */
    final void fireStateChanged() {
        Object[] listenerList = listeners.getListenerList();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listenerList[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + model + "]";
    }

    private final WritableTwoEndedInterval model;
    private final EventListenerList listeners;
    private ChangeEvent changeEvent = null;
    private boolean adjusting = false;
    private int value;

    private static boolean allowValueUpdate = true;
}
