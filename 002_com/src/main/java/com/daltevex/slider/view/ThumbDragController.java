/*
 * Shares drag state between the PressHandler and DragHandler that its constructor registers on the
 * slider. lastX and lastY hold the previous pointer position, and pressedThumb holds the grabbed
 * rectangle, or null when nothing is grabbed.
 */
package com.daltevex.slider.view;

import java.awt.Rectangle;

import com.daltevex.slider.SliderView;

/**
 * Controls interaction with thumbs (dragging).
 *
 */
public class ThumbDragController {

    int lastX;
    int lastY;
    Rectangle pressedThumb;

    /**
     * A step factor of 1 means dragging across the full track length moves a value by one span.
     */
    public ThumbDragController(final SliderView slider) {
        this(slider, 1, false);
    }

    public ThumbDragController(final SliderView slider, boolean fixedEnd) {
        this(slider, 1, fixedEnd);
    }

    public ThumbDragController(final SliderView slider, double stepFactor, boolean fixedEnd) {
        slider.addMouseListener(new PressHandler(this, slider));
        slider.addMouseMotionListener(new DragHandler(this, slider, stepFactor, fixedEnd));
    }

    /**
     * Passes itself as the source, so model events name the controller as their origin.
     */
    final void applyRange(SliderModel model, double min, double max) {
        model.setRange(this, min, max);
    }

}
