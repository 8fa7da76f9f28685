/*
 * Handles mouse movement for thumb dragging. Each event turns the pixel movement since the
 * previous event into a value delta in proportion to the track length. It then moves the whole
 * range, only the start, or only the end, depending on which rectangle PressHandler stored in
 * pressedThumb; the rectangles are compared by identity. The new start and end are clamped to the
 * limits, the bound overrides and the extent limits, then written through
 * ThumbDragController.applyRange. lastX and lastY are shared with PressHandler and updated on
 * every event, so each offset is incremental.
 */
package com.daltevex.slider.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import com.daltevex.slider.SliderView;

class DragHandler extends MouseMotionAdapter {

    private final SliderView slider;
    final ThumbDragController interaction;
    private final double stepFactor;
    private final boolean fixedEnd;

    DragHandler(ThumbDragController interaction, SliderView slider, double stepFactor, boolean fixedEnd) {
        this.interaction = interaction;
        this.slider = slider;
        this.stepFactor = stepFactor;
        this.fixedEnd = fixedEnd;
    }

    /**
     * Vertical sliders (getStart returns 2) use lastY minus the new y, so upward movement is
     * positive; horizontal sliders use the new x minus lastX.
     */
    public void mouseDragged(MouseEvent e) {
        if (interaction.pressedThumb != null) {
            int offset = 0;
            if (slider.getStart() == 2) {
                offset = interaction.lastY - e.getY();
            } else {
                offset = e.getX() - interaction.lastX;
            }

            interaction.lastX = e.getX();
            interaction.lastY = e.getY();

            final SliderModel model = slider.getSettings();

            // Negating the offset makes the same pointer movement move values the opposite way
            // when min is above max.
            if (model.isInverted()) {
                offset = -offset;
            }

            double change;

            // On RangeSlider, getEnd is the track length in pixels. With offset 10, length 200,
            // stepFactor 1 and span 100, change is 0.05 and delta is 5. A length of zero or less
            // gives no movement instead of dividing by zero.
            if (slider.getEnd() > 0) {
                change = (double) offset / (double) slider.getEnd() * stepFactor;
            } else {
                change = 0;
            }

            double delta = model.getSpan() * change;


            // On RangeSlider this is the fill area between the thumbs; moving it shifts start and
            // end together and keeps the extent.
            if (interaction.pressedThumb == slider.getLabelBounds()) {
                // Drag range
                double min = model.getStart() + delta;
                double max = model.getEnd() + delta;

                // A selection equal to the whole min..max is left unchanged.
                if ((model.getStart() != model.getMin()) || (model.getEnd() != model.getMax())) { // At the fringes - no scroll

                    if (!model.isInverted()) {
                        // Pushing past a limit keeps the extent: with start 5, end 15 and delta
                        // -8, min would be -3, so the range becomes 0..10.
                        if (min < model.getMin()) {
                            min = model.getMin();
                            max = model.getMin() + model.getExtent();
                        } else if (max > model.getMax()) {
                            min = model.getMax() - model.getExtent();
                            max = model.getMax();
                        }

                        // Lower and upper bounds limit the start, and min and max bounds limit the
                        // end. The checks run in order, so a later one wins on conflict. Without
                        // overrides they repeat the limit clamp above.
                        if (min < model.getLowerBound()) {
                            min = model.getLowerBound();
                            max = model.getLowerBound() + model.getExtent();
                        }

                        if (min > model.getUpperBound()) {
                            min = model.getUpperBound();
                            max = model.getUpperBound() + model.getExtent();
                        }

                        if (max < model.getMinBound()) {
                            min = model.getMinBound() - model.getExtent();
                            max = model.getMinBound();
                        }

                        if (max > model.getMaxBound()) {
                            min = model.getMaxBound() - model.getExtent();
                            max = model.getMaxBound();
                        }
                    } else {
                        if (min > model.getMin()) {
                            min = model.getMin();
                            max = model.getMin() - model.getExtent();
                        } else if (max < model.getMax()) {
                            min = model.getMax() + model.getExtent();
                            max = model.getMax();
                        }
                    }

                    interaction.applyRange(model, min, max);
                }
            } else if (interaction.pressedThumb == slider.getTrackBounds()) {
                // Drag start
                double min = model.getStart() + delta;
                double max = model.getEnd() - delta;

                if (!model.isInverted()) {
                    if (min < model.getMin()) {
                        min = model.getMin();
                    }
                    if (max > model.getMax()) {
                        max = model.getMax();
                    }

                    if (min < model.getLowerBound()) {
                        // A hit on a start bound rebuilds max from the current extent, which
                        // replaces the mirrored end.
                        min = model.getLowerBound();
                        max = model.getLowerBound() + model.getExtent();
                    }

                    if (min > model.getUpperBound()) {
                        min = model.getUpperBound();
                        max = model.getUpperBound() + model.getExtent();
                    }

                    if (fixedEnd && max < model.getMinBound()) {
                        min = model.getMinBound() - model.getExtent();
                        max = model.getMinBound();
                    }

                    if (fixedEnd && max > model.getMaxBound()) {
                        min = model.getMaxBound() - model.getExtent();
                        max = model.getMaxBound();
                    }

                    // The start may not pass the end.
                    if (min > model.getEnd()) {
                        min = model.getEnd();
                    }

                    // The maximum extent is checked first and the minimum extent last, so the
                    // minimum wins. With span 100 and scale 4 the limit is 25: end 80 and min 50
                    // give min 55. With origin 10, end 80 and min 75 give min 70.
                    if (model.getEnd() - min > model.getUnitCountByScale()) {
                        min = model.getEnd() - model.getUnitCountByScale();
                    }
                    if (model.getEnd() - min < model.getUnitCount()) {
                        min = model.getEnd() - model.getUnitCount();
                    }
                } else {
                    if (min > model.getMin()) {
                        min = model.getMin();
                    }
                    if (max < model.getMax()) {
                        max = model.getMax();
                    }

                    if (min < model.getEnd()) {
                        min = model.getEnd();
                    }

                    if (min - model.getEnd() > model.getUnitCountByScale()) {
                        min = model.getEnd() + model.getUnitCountByScale();
                    }
                    if (min - model.getEnd() < model.getUnitCount()) {
                        min = model.getEnd() + model.getUnitCount();
                    }
                }

                // Without fixedEnd the end is passed unchanged, so only the start moves.
                if (!fixedEnd) {
                    interaction.applyRange(model, min, model.getEnd());
                } else {
                    interaction.applyRange(model, min, max);
                }
            } else if (interaction.pressedThumb == slider.getThumbBounds()) {
                // Drag end
                double min = model.getStart() - delta;
                double max = model.getEnd() + delta;

                if (!model.isInverted()) {
                    if (min < model.getMin()) {
                        min = model.getMin();
                    }
                    if (max > model.getMax()) {
                        max = model.getMax();
                    }

                    // The end may not pass the start; the extent limits are then measured from the
                    // start, with the minimum extent applied last.
                    if (max < model.getStart()) {
                        max = model.getStart();
                    }

                    if (max - model.getStart() > model.getUnitCountByScale()) {
                        max = model.getStart() + model.getUnitCountByScale();
                    }
                    if (max - model.getStart() < model.getUnitCount()) {
                        max = model.getStart() + model.getUnitCount();
                    }
                } else {
                    if (min > model.getMin()) {
                        min = model.getMin();
                    }
                    if (max < model.getMax()) {
                        max = model.getMax();
                    }

                    if (max > model.getStart()) {
                        max = model.getStart();
                    }

                    if (model.getStart() - max > model.getUnitCountByScale()) {
                        max = model.getStart() - model.getUnitCountByScale();
                    }
                    if (model.getStart() - max < model.getUnitCount()) {
                        max = model.getStart() - model.getUnitCount();
                    }
                }

                // Without fixedEnd the start is passed unchanged, so only the end moves.
                if (!fixedEnd) {
                    interaction.applyRange(model, model.getStart(), max);
                } else {
                    interaction.applyRange(model, min, max);
                }
            }
        }
    }
}
