/*
 * Connects a BaseTreeMap to a mouse handler and a key handler, and to pan, zoom and reset actions
 * that are bound in the plot's input map and offered in a popup menu. The mode field is the state
 * both handlers share: the key listener changes it and the mouse handler reads it. zoomBy is the
 * common zoom step used by wheel, drag and click zooming. It derives new ranges for both axes
 * through ZoomRange and applies them in one setRanges call.
 */
package com.daltevex.q.interaction;

import com.daltevex.interval.twoended.TwoEndedInterval;
import com.daltevex.treemap.action.PanAction;
import com.daltevex.treemap.action.ResetZoomAction;
import com.daltevex.treemap.action.ZoomInAction;
import com.daltevex.treemap.action.ZoomOutAction;
import com.daltevex.treemap.ui.BaseTreeMap;
import com.daltevex.ui.ActionBinder;

import java.awt.event.KeyListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class PlotInteractor {
    BaseTreeMap plot;
    ZoomInAction selectAction;
    ZoomOutAction zoomOutAction;
    PanAction panAction;
    ResetZoomAction resetZoomAction;
    /**
     * Starts in Selection; ModeKeyListener overrides it only while a key is held.
     */
    InteractionMode mode = InteractionMode.Selection;

    /**
     * One handler pair per interactor, moved from plot to plot by setPlot.
     */
    private final MouseHandler mouseHandler = new MouseHandler(this);
    private final KeyListener keyListener = new ModeKeyListener(this);

    public PlotInteractor(final BaseTreeMap plot) {
        setPlot(plot);
    }

    final void zoomBy(final double rate, final Double x, final Double y) {
        final TwoEndedInterval xRange = plot.getXRangeView();
        final TwoEndedInterval yRange = plot.getYRangeView();

        // A null anchor is passed through unchanged, and ZoomRange then grows the range from its
        // start instead of around a point.
        Double cay = y;

        // The vertical axis runs opposite to screen coordinates
        if (cay != null) {
            cay = yRange.getTo() - cay;
        }

        final ZoomRange xZoomRange = new ZoomRange(this, rate, x, xRange).computeRange();
        final double xStart2 = xZoomRange.getLow();
        final double xEnd2 = xZoomRange.getHigh();

        final ZoomRange yZoomRange = new ZoomRange(this, rate, cay, yRange).computeRange();
        final double yStart2 = yZoomRange.getLow();
        final double yEnd2 = yZoomRange.getHigh();

        // The new ranges are applied only when both are non-empty, so a zoom that collapses either
        // axis is dropped.
        if ((xStart2 < xEnd2) && (yStart2 < yEnd2)) {
            plot.setRanges(false, xStart2, xEnd2, yStart2, yEnd2);
        }
    }

    public void setPlot(final BaseTreeMap plot) {
        // Setting the same plot again does nothing. Otherwise the listeners and popup menu are
        // detached from the old plot before attaching to the new one, and a null plot leaves the
        // interactor detached.
        if (this.plot != plot) {
            if (this.plot != null) {
                this.plot.removeKeyListener(keyListener);

                this.plot.removeMouseListener(mouseHandler);
                this.plot.removeMouseMotionListener(mouseHandler);
                this.plot.removeMouseWheelListener(mouseHandler);

                this.plot.setComponentPopupMenu(null);
            }

            this.plot = plot;

            if (this.plot != null) {
                // Made focusable so the key listener can receive the mode keys.
                plot.setFocusable(true);

                plot.addKeyListener(keyListener);

                plot.addMouseListener(mouseHandler);
                plot.addMouseMotionListener(mouseHandler);
                plot.addMouseWheelListener(mouseHandler);

                // New actions are created for each plot because each one is constructed around it.
                selectAction = new ZoomInAction(plot);
                zoomOutAction = new ZoomOutAction(plot);
                panAction = new PanAction(plot);
                resetZoomAction = new ResetZoomAction(plot);

                final ActionMap actionMap = plot.getActionMap();
                final InputMap inputMap = plot.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

                ActionBinder.register(inputMap, actionMap, panAction);
                ActionBinder.register(inputMap, actionMap, resetZoomAction);
                ActionBinder.register(inputMap, actionMap, selectAction);
                ActionBinder.register(inputMap, actionMap, zoomOutAction);

                final JPopupMenu popupMenu = new JPopupMenu();

                popupMenu.add(panAction);
                popupMenu.add(resetZoomAction);
                popupMenu.add(selectAction);
                popupMenu.add(zoomOutAction);

                plot.setComponentPopupMenu(popupMenu);
            }
        }
    }

    BaseTreeMap getPlot() {
        return plot;
    }
}
