/*
 * Adapts a RangeModel to the SliderModel interface that the view reads. Start, end, extent and
 * limits are read live from the range model, and setRange writes through setValueAndExtent. A
 * RangeModelListener registered in the constructor turns every range change into a
 * SliderModelEvent that fireEvent sends to each added listener in turn. refresh goes through a
 * ModelUpdater, which resets the selection to the full span. The optional bound overrides and the
 * two extent divisors limit how far DragHandler lets a thumb move.
 */
package com.daltevex.slider.model;

import java.util.Enumeration;
import java.util.Vector;

import com.daltevex.histogram.HistogramModel;
import com.daltevex.range.RangeListener;
import com.daltevex.range.RangeModel;
import com.daltevex.slider.view.SliderModel;
import com.daltevex.slider.view.SliderModelEvent;
import com.daltevex.slider.view.SliderModelListener;

/**
 * Implementation of {@link SliderModel} with {@link RangeModel}
 */
public class RangeSliderModel implements SliderModel {

    /** Range model */
    RangeModel rangeModel;
    /** Divisor of the span giving the minimum extent */
    private double origin;
    /** Divisor of the span giving the maximum extent */
    private double scale;
    /**
     * Each override is returned by its bound getter only while the matching flag below is true.
     * All four flags start false, so by default the bounds fall back to the range model's minimum
     * or maximum.
     */
    private double lowerOverride;
    private double upperOverride;
    private double minOverride;

    private double maxOverride;
    private boolean lowerOverridden = false;
    private boolean upperOverridden = false;
    private boolean minOverridden = false;
    private boolean maxOverridden = false;

    /** Listeners list */
    private Vector<SliderModelListener> listeners;
    /** Histogram */
    private HistogramModel colorMapping;

    /**
     * Built during field initialisation with this instance; the constructor registers it on the
     * range model.
     */
    private RangeListener rangeListener = new RangeModelListener(this);
    /**
     * refresh delegates to this object, which calls back into setRange with the model's own
     * limits.
     */
    private Updatable updater = new ModelUpdater(this);

    /**
     * Origin 0 and scale 1 mean a minimum extent of 0 and a maximum extent equal to the whole
     * span.
     */
    public RangeSliderModel(RangeModel rangeModel) {
        this(rangeModel, 0d, 1d);
    }

    public RangeSliderModel(RangeModel rangeModel, double unitCount, double maxUnitCount) {
        this.rangeModel = rangeModel;
        this.origin = unitCount;
        this.scale = maxUnitCount;

        rangeModel.addRangeListener(rangeListener);

        listeners = new Vector<SliderModelListener>();
    }

    final SliderModel asSliderModel() {
        return this;
    }

    /**
     * Converts an end value into an extent, so min 2 and max 7 become value 2 and extent 5. When
     * min is above max, the extent is negative.
     */
    public void setRange(Object source, double min, double max) {
        rangeModel.setValueAndExtent(source, min, (max - min));
    }

    public double getExtent() {
        return rangeModel.getExtent();
    }

    public double getStart() {
        return rangeModel.getValue();
    }

    public double getEnd() {
        return rangeModel.getValue() + rangeModel.getExtent();
    }

    public double getMin() {
        return rangeModel.getMinimum();
    }

    public double getMax() {
        return rangeModel.getMaximum();
    }

    /**
     * Absolute distance between the limits, whichever is larger; for min 10 and max 0 it is 10.
     */
    public double getSpan() {
        return Math.max(getMin(), getMax()) - Math.min(getMin(), getMax());
    }

    /**
     * Uses exact double equality, so an extent that differs from the span by any rounding error
     * does not count as full.
     */
    public boolean isFullSpan() {
        if (getExtent() == getSpan()) {
            return true;
        } else {
            return false;
        }
    }

    public double getLowerBound() {
        if (lowerOverridden) {
            return lowerOverride;
        }

        return getMin();
    }

    public double getUpperBound() {
        if (upperOverridden) {
            return upperOverride;
        }

        return getMax();
    }

    public double getMinBound() {
        if (minOverridden) {
            return minOverride;
        }

        return getMin();
    }

    public double getMaxBound() {
        if (maxOverridden) {
            return maxOverride;
        }

        return getMax();
    }

    /**
     * The source argument is ignored; ModelUpdater passes itself as the source to setRange
     * instead.
     */
    public void refresh(Object source) {
        updater.update();
    }

    /**
     * Gives the largest extent a thumb drag may leave: for min 0, max 100 and scale 4 the result
     * is 25. A scale of 0 returns Double.MAX_VALUE, which removes the limit.
     */
    public double getUnitCountByScale() {
        if (scale == 0) {
            return Double.MAX_VALUE;
        }
        return (rangeModel.getMaximum() - rangeModel.getMinimum()) / scale;
    }

    /**
     * Gives the smallest extent a thumb drag may leave: for min 0, max 100 and origin 10 the
     * result is 10. An origin of 0 returns 0, which removes the limit.
     */
    public double getUnitCount() {
        if (origin == 0) {
            return 0d;
        }

        return (rangeModel.getMaximum() - rangeModel.getMinimum()) / origin;
    }

    public void addListener(SliderModelListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Package-private so that RangeModelListener can fire; listeners are called in the order they
     * were added.
     */
    void fireEvent(SliderModelEvent event) {
        final Enumeration<SliderModelListener> list = listeners.elements();
        while (list.hasMoreElements())
            (list.nextElement()).modelChanged(event);
    }

    public String toString() {
        return rangeModel.toString();
    }

    /**
     * Inverted means the range model's minimum is numerically above its maximum; DragHandler and
     * PressHandler then mirror their clamping.
     */
    public boolean isInverted() {
        if (rangeModel.getMinimum() > rangeModel.getMaximum()) {
            return true;
        }

        return false;
    }

    public HistogramModel getColorMapping() {
        return colorMapping;
    }

    public void setColorMapping(HistogramModel histogram) {
        this.colorMapping = histogram;
    }
}
