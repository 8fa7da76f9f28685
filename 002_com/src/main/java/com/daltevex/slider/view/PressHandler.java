/*
 * Handles mouse buttons for thumb interaction. A press records the pointer position in the shared
 * controller for DragHandler. It then stores whichever rectangle was hit, trying the
 * getTrackBounds, getThumbBounds and getLabelBounds rectangles in that order; a press that misses
 * all three pages the range by one extent toward the click. A release clears pressedThumb so later
 * movement is ignored, and a double click refreshes the model.
 */
package com.daltevex.slider.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.daltevex.slider.SliderView;

class PressHandler extends MouseAdapter {

    private final SliderView slider;
    final ThumbDragController interaction;

    PressHandler(ThumbDragController interaction, SliderView slider) {
        this.interaction = interaction;
        this.slider = slider;
    }

    /**
     * On RangeSliderModel, refresh resets the selection to the full span.
     */
    public void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() > 1) {
            slider.getSettings().refresh(this);
        }
    }

    public void mousePressed(MouseEvent e) {
        // Storing the press position first makes the first drag offset relative to the press
        // point.
        interaction.lastX = e.getX();
        interaction.lastY = e.getY();
        int mx = e.getX();
        int my = e.getY();

        // The first rectangle that contains the point wins, so if rectangles overlap the
        // getTrackBounds one takes priority.
        if (slider.getTrackBounds().contains(mx, my)) {
            interaction.pressedThumb = slider.getTrackBounds();
        } else if (slider.getThumbBounds().contains(mx, my)) {
            interaction.pressedThumb = slider.getThumbBounds();
        } else if (slider.getLabelBounds().contains(mx, my)) {
            interaction.pressedThumb = slider.getLabelBounds();
        } else {
            final SliderModel model = slider.getSettings();

            // Vertical: a click below the top edge of the getTrackBounds rectangle pages toward
            // the minimum, because vertical values grow upward. Any other miss pages toward the
            // maximum.
            if (slider.getStart() == 2) {
                if (!model.isInverted()) {
                    if (my > slider.getTrackBounds().y) {
                        // Paging keeps the extent: start 20 and end 30 become 10..20, while start
                        // 5 and end 15 would reach -5 and are clamped to 0..10.
                        double min = model.getStart() - model.getExtent();
                        double max = model.getEnd() - model.getExtent();

                        if (min < model.getMin()) {
                            min = model.getMin();
                            max = model.getMin() + model.getExtent();
                        }

                        interaction.applyRange(model, min, max);
                    } else {
                        // Paging toward the maximum clamps the same way: with max 100, start 95
                        // and end 105 become 90..100.
                        double min = model.getStart() + model.getExtent();
                        double max = model.getEnd() + model.getExtent();

                        if (max > model.getMax()) {
                            min = model.getMax() - model.getExtent();
                            max = model.getMax();
                        }

                        interaction.applyRange(model, min, max);
                    }
                } else {
                    if (my > slider.getTrackBounds().y) {
                        double min = model.getStart() + model.getExtent();
                        double max = model.getEnd() + model.getExtent();

                        if (min > model.getMin()) {
                            min = model.getMin();
                            max = model.getMin() - model.getExtent();
                        }

                        interaction.applyRange(model, min, max);
                    } else {
                        double min = model.getStart() - model.getExtent();
                        double max = model.getEnd() - model.getExtent();

                        if (max < model.getMax()) {
                            min = model.getMax() + model.getExtent();
                            max = model.getMax();
                        }

                        interaction.applyRange(model, min, max);
                    }
                }
            } else {
                // Horizontal: a click left of the getTrackBounds rectangle's x pages toward the
                // minimum; any other miss pages toward the maximum.
                if (!model.isInverted()) {
                    if (mx < slider.getTrackBounds().x) {
                        double min = model.getStart() - model.getExtent();
                        double max = model.getEnd() - model.getExtent();

                        if (min < model.getMin()) {
                            min = model.getMin();
                            max = model.getMin() + model.getExtent();
                        }

                        interaction.applyRange(model, min, max);
                    } else {
                        double min = model.getStart() + model.getExtent();
                        double max = model.getEnd() + model.getExtent();

                        if (max > model.getMax()) {
                            min = model.getMax() - model.getExtent();
                            max = model.getMax();
                        }

                        interaction.applyRange(model, min, max);
                    }
                } else {
                    if (mx < slider.getTrackBounds().x) {
                        double min = model.getStart() + model.getExtent();
                        double max = model.getEnd() + model.getExtent();


                        if (min > model.getMin()) {
                            min = model.getMin();
                            max = model.getMin() - model.getExtent();
                        }

                        interaction.applyRange(model, min, max);
                    } else {
                        double min = model.getStart() - model.getExtent();
                        double max = model.getEnd() - model.getExtent();

                        if (max < model.getMax()) {
                            min = model.getMax() + model.getExtent();
                            max = model.getMax();
                        }

                        interaction.applyRange(model, min, max);
                    }
                }
            }
        }
    }

    /**
     * DragHandler ignores all movement while pressedThumb is null.
     */
    public void mouseReleased(MouseEvent e) {
        interaction.pressedThumb = null;
    }

}
