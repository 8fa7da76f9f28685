package com.daltevex.scale.impl;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.ReadableInterval;
import com.daltevex.interval.WritableInterval;
import com.daltevex.interval.impl.ClosedInterval;
import com.daltevex.scale.MutableScale;
import com.daltevex.scale.ScaleEvent;
import com.daltevex.scale.ScaleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Maps the visible part of a range (start to start + extent) linearly onto screen pixels 0 to
 * the screen size. A change of the range or of the screen size is reported to the listeners.
 */
public class LinearScale implements MutableScale {
    private final ReadableInterval range;
    private final boolean rounded;
    private final boolean clamped;
    private final List listeners = new CopyOnWriteArrayList();
    private int screenSize;
    private boolean inverted;

    /**
     * A scale over its own range from start to end, with no screen size until one is set.
     */
    public LinearScale(double start, double end) {
        this(new ClosedInterval(start, end - start), 0);
    }

    public LinearScale(ReadableInterval range, int screenSize) {
        this(range, screenSize, false, false);
    }

    /**
     * @param rounded world values go to the nearest pixel instead of the pixel they fall in
     * @param clamped pixels outside the screen are moved to its edge
     */
    public LinearScale(ReadableInterval range, int screenSize, boolean rounded, boolean clamped) {
        this.range = range;
        this.screenSize = screenSize;
        this.rounded = rounded;
        this.clamped = clamped;
        range.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent intervalEvent) {
                fireScaleChanged();
            }
        });
    }

    /**
     * An empty view maps everything to pixel 0.
     */
    public int worldToScreen(double value) {
        double extent = range.getExtent();
        double pixel = extent != 0 ? (value - range.getStart()) * screenSize / extent : 0;
        if (inverted) {
            pixel = screenSize - pixel;
        }
        int result = (int) (rounded ? Math.round(pixel) : Math.floor(pixel));
        if (clamped) {
            result = Math.max(0, Math.min(screenSize, result));
        }
        return result;
    }

    /**
     * An empty screen maps every pixel to the start of the view.
     */
    public double screenToWorld(int pixel) {
        if (screenSize == 0) {
            return range.getStart();
        }
        int offset = inverted ? screenSize - pixel : pixel;
        return range.getStart() + offset * range.getExtent() / screenSize;
    }

    public double getStart() {
        return range.getStart();
    }

    public double getEnd() {
        return range.getStart() + range.getExtent();
    }

    /**
     * Moves the start and keeps the end; the range must be writable.
     */
    public void setStart(double start) {
        ((WritableInterval) range).setStartAndExtent(start, getEnd() - start);
    }

    /**
     * Moves the end and keeps the start; the range must be writable.
     */
    public void setEnd(double end) {
        ((WritableInterval) range).setStartAndExtent(range.getStart(), end - range.getStart());
    }

    public void setInverted(boolean inverted) {
        if (this.inverted != inverted) {
            this.inverted = inverted;
            fireScaleChanged();
        }
    }

    public int getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(int screenSize) {
        if (this.screenSize != screenSize) {
            this.screenSize = screenSize;
            fireScaleChanged();
        }
    }

    public void addListener(ScaleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ScaleListener listener) {
        listeners.remove(listener);
    }

    void fireScaleChanged() {
        ScaleEvent event = new ScaleEvent(this);
        for (Object listener : listeners) {
            ((ScaleListener) listener).scaleChanged(event);
        }
    }
}
