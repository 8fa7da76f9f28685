/*
 * Adapts a WritableTwoEndedInterval to the SliderModel interface. The interval's start and extent
 * are the selected range, and its from and to are the full range, which may run backwards. The
 * constructor registers a ModelListener, so every interval change is forwarded to the listeners
 * added through addListener as a SliderModelEvent. refresh goes through RangeListener, which
 * resets the selection to the whole from..to range. The lower and upper bounds fall back to min
 * and max unless their flags are set.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.histogram.HistogramModel;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.twoended.WritableTwoEndedInterval;
import com.daltevex.slider.view.SliderModel;
import com.daltevex.slider.view.SliderModelEvent;
import com.daltevex.slider.view.SliderModelListener;

import java.util.Enumeration;
import java.util.Vector;

public class IntervalSliderModel implements SliderModel {

    WritableTwoEndedInterval model;
    private IntervalListener modelListener;

    private double unit;
    private double scale;

    private double lowValue;
    private double highValue;
    private double lowOverride;
    private double highOverride;
    private boolean hasLowValue = false;
    private boolean hasHighValue = false;
    private boolean hasLowOverride = false;
    private boolean hasHighOverride = false;
    private Refreshable changeHandler;
    private Vector listeners;
    private HistogramModel range;

    public IntervalSliderModel(final WritableTwoEndedInterval model) {
        // The default unit of 0 makes getUnitCount return 0. The default scale of 1 makes
        // getUnitCountByScale return the signed span.
        this(model, 0, 1);
    }

    public IntervalSliderModel(final WritableTwoEndedInterval model, double unit, double scale) {
        // The helpers receive this before the fields are set; they read the model only later, when
        // they fire.
        this.modelListener = new ModelListener(IntervalSliderModel.this);
        this.changeHandler = new RangeListener(IntervalSliderModel.this);
        this.model = model;
        this.unit = unit;
        this.scale = scale;

        model.addIntervalListener(modelListener);
        listeners = new Vector();
    }


    final SliderModel asSliderModel() {
        return this;
    }


    public void setRange(Object object, double start, double end) {
        // The end is turned into an extent, so an end below the start gives a negative extent. The
        // first argument is not used.
        model.setStartAndExtent(start, end - start);
    }


    public double getExtent() {
        return model.getExtent();
    }


    public double getStart() {
        return model.getStart();
    }


    public double getEnd() {
        return model.getStart() + model.getExtent();
    }


    public double getMin() {
        return model.getFrom();
    }


    public double getMax() {
        return model.getTo();
    }


    public double getSpan() {
        // The span ignores direction; for example, from 10 to 2 gives 8.
        return Math.max(getMin(), getMax()) - Math.min(getMin(), getMax());
    }


    public double getLowerBound() {
        // Each bound falls back to the interval's from or to when no stored value is flagged.
        if (hasLowValue) {
            return lowValue;
        } else {
            return getMin();
        }
    }


    public double getUpperBound() {
        if (hasHighValue) {
            return highValue;
        } else {
            return getMax();
        }
    }


    public double getMinBound() {
        if (hasLowOverride) {
            return lowOverride;
        } else {
            return getMin();
        }
    }


    public double getMaxBound() {
        if (hasHighOverride) {
            return highOverride;
        } else {
            return getMax();
        }
    }


    public void refresh(Object variableOperator) {
        changeHandler.refresh();
    }


    public double getUnitCountByScale() {
        // A zero scale returns Double.MAX_VALUE instead of dividing. Otherwise the result is
        // signed; for example, from 0 to 100 with scale 10 gives 10, and from 100 to 0 gives -10.
        if (scale == 0) {
            return Double.MAX_VALUE;
        }
        return (model.getTo() - model.getFrom()) / scale;
    }


    public double getUnitCount() {
        // A zero unit yields 0 rather than a division by zero.
        if (unit == 0) {
            return 0;
        }
        return (model.getTo() - model.getFrom()) / unit;
    }


    public void addListener(SliderModelListener orderedListener) {
        listeners.addElement(orderedListener);
    }


    /**
     * Listeners are called in registration order, on the caller's thread.
     */
    void notifyListeners(SliderModelEvent evt) {
        Enumeration listOfListeners = listeners.elements();

        while (listOfListeners.hasMoreElements()) {
            SliderModelListener orderedListeners = (SliderModelListener) listOfListeners.nextElement();

            orderedListeners.modelChanged(evt);
        }

    }


    @Override
    public String toString() {
        return model.toString();
    }


    public boolean isInverted() {
        // The model is inverted exactly when from is greater than to.
        if (model.getFrom() > model.getTo()) {
            return true;
        } else {
            return false;
        }
    }


    public HistogramModel getColorMapping() {
        return range;
    }

}
