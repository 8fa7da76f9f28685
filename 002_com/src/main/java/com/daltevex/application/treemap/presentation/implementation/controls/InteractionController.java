/*
 * Connects a TreeMapPlot to one shared mouse handler and one key handler and holds the current
 * InteractionMode. The key handler sets the mode, and the mouse handler reads it to decide what a
 * press, drag or release does. zoomAt is the zoom step both use: it lays out a new range per axis
 * with AxisRange and animates the plot to it. setCanvas moves the handlers from the old plot to
 * the new one.
 */
package com.daltevex.application.treemap.presentation.implementation.controls;

import com.daltevex.application.treemap.presentation.implementation.controls.model.ColumnSettingsModel;
import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;
import com.daltevex.range.RangeModel;

import java.awt.event.KeyListener;

public class InteractionController {

    /*
     * Variables
     */
    TreeMapPlot canvas;
    /**
     * Starts as Selection; ModeKeyListener swaps it while a mode key is held.
     */
    InteractionMode mode = InteractionMode.Selection;
    /**
     * Each handler is created once, so setCanvas removes the same instances it added.
     */
    private final MouseInteractionListener mouseHandler = new MouseInteractionListener(this);
    private final KeyListener keyHandler = new ModeKeyListener(this);

    /*
     * Initialization
     */
    public InteractionController(TreeMapPlot canvas) {
        setCanvas(canvas);
    }

    /*
     * Controller logic
     */
    public void onToolChanged(ColumnSettingsModel tool) {
    }

    /**
     * Both axes use the same zoom value around the given world point. The new ranges are applied
     * only if both are non-empty, so a step that would make either axis empty or inverted changes
     * nothing.
     */
    final void zoomAt(final double zoom, Double xValue, Double yValue) {
        RangeModel xRangeModel = canvas.getXRange();
        RangeModel yRangeModel = canvas.getYRange();

        AxisRange x = new AxisRange(zoom, xValue, xRangeModel).layout();
        double xMinimum = x.getStart();
        double xMaximum = x.getEnd();

        AxisRange y = new AxisRange(zoom, yValue, yRangeModel).layout();
        double yMinimum = y.getStart();
        double yMaximum = y.getEnd();

        if (xMinimum < xMaximum && yMinimum < yMaximum) {
            canvas.animateRanges(false, xMinimum, xMaximum, yMinimum, yMaximum);
        }
    }

    /*
     * Getters and setters
     */
    public void setCanvas(TreeMapPlot canvas) {
        // Setting the same plot again does nothing, so the handlers are never registered twice on
        // it.
        if (this.canvas != canvas) {
            if (this.canvas != null) {
                this.canvas.removeKeyListener(keyHandler);
                this.canvas.removeMouseListener(mouseHandler);
                this.canvas.removeMouseMotionListener(mouseHandler);
                this.canvas.removeMouseWheelListener(mouseHandler);
            }

            this.canvas = canvas;

            if (this.canvas != null) {
                // Made focusable so key presses reach the key handler.
                canvas.setFocusable(true);
                canvas.addKeyListener(keyHandler);
                canvas.addMouseListener(mouseHandler);
                canvas.addMouseMotionListener(mouseHandler);
                canvas.addMouseWheelListener(mouseHandler);
            }
        }
    }

    public TreeMapPlot getCanvas() {
        return canvas;
    }


}
