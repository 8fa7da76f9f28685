/*
 * Turns mouse input on the controller's plot into highlighting, selection, zooming and panning,
 * depending on the controller's mode. Entering, moving and dragging pass the object under the
 * pointer to the data model's layout toggle, and leaving clears it. A press records points and may
 * defer a selection change. Drags either change the plot's sort-order selection, zoom by vertical
 * motion or pan both axes. The release completes a deferred selection and a press-anchored zoom.
 * The wheel zooms at the pointer.
 */
package com.daltevex.application.treemap.presentation.implementation.controls;

import com.daltevex.ui.SwingUtil;
import com.daltevex.range.RangeModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.SwingUtilities;

class MouseInteractionListener implements MouseListener, MouseMotionListener, MouseWheelListener {

    final InteractionController controller;

    /**
     * Pointer position at the previous event. It is set on press, updated after every drag and
     * cleared on release. Drags do their mode work only while it is set.
     */
    private Point lastPoint;
    /**
     * An already selected item pressed without the primary modifier. The release makes it the only
     * selection, so pressing one of several selected items keeps the group until the button comes
     * up.
     */
    private Object pressedItem;
    /**
     * Press point in Zooming mode, where the release zooms. A middle-button zoom drag clears it,
     * so the release adds no second step.
     */
    private Point panAnchor;
    /**
     * Press point, used as the fixed world anchor of middle-button zoom drags.
     */
    private Point dragOrigin;
    /**
     * Corner where an Alt-drag rubber band starts.
     */
    private Point pressPoint;

    MouseInteractionListener(InteractionController controller) {
        this.controller = controller;
        this.pressedItem = null;
        this.panAnchor = null;
        this.dragOrigin = null;
        this.pressPoint = null;
    }

    /*
     * Mouse interaction
     */
    public void mouseEntered(MouseEvent event) {
        // Takes focus on entry so mode keys work without a click first.
        controller.canvas.requestFocusInWindow();
        controller.canvas.getModel().getDataModel().getLayout().toggle(controller.canvas.findObjectAt(event.getPoint()));
    }

    public void mouseExited(MouseEvent event) {
        controller.canvas.getModel().getDataModel().getLayout().clear();
    }

    public void mousePressed(MouseEvent event) {
        // Recorded before the popup check, so even a popup press resets the drag points at the end
        // of this method.
        pressPoint = event.getPoint();
        if (!event.isPopupTrigger()) {
            if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() > 1) {
                Object item = controller.canvas.findObjectAt(event.getPoint());
                if (item != null) {
                    switch (controller.mode) {
                        case Selection:
                            break;
                    }
                } else {
                    switch (controller.mode) {
                        case Selection:
                            break;
                    }
                }
            } else {
                // Every press that is not a left double click is handled by mode.
                switch (controller.mode) {
                    case Selection:
                        if (SwingUtilities.isLeftMouseButton(event)) {
                            Object item = controller.canvas.findObjectAt(event.getPoint());
                            pressedItem = null;
                            // Say A and B are selected. A plain press on C clears the selection
                            // and selects C. A plain press on A defers to the release, which
                            // leaves only A. A press on A with the primary modifier deselects A
                            // and keeps B.
                            boolean wasSelected = controller.canvas.getModel().getSortOrder().contains(item);
                            if (!wasSelected && !SwingUtil.isPrimaryModifierDown(event)) {
                                controller.canvas.getModel().getSortOrder().clear();
                            }
                            if (SwingUtil.isPrimaryModifierDown(event)) {
                                controller.canvas.getModel().getSortOrder().setSelected(item, !wasSelected);
                            } else if (wasSelected) {
                                pressedItem = item;
                            } else {
                                controller.canvas.getModel().getSortOrder().setSelected(item, true);
                            }
                        }
                        break;
                    case Zooming:
                        // Zoom mode only records the anchor; the zoom happens on release.
                        panAnchor = pressPoint;
                        break;
                }
            }
        }

        dragOrigin = pressPoint;
        lastPoint = pressPoint;
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
        if (!event.isPopupTrigger()) {
            // Completes the deferred press: the pressed item becomes the whole selection.
            if (pressedItem != null && SwingUtilities.isLeftMouseButton(event)) {
                controller.canvas.getModel().getSortOrder().clear();
                controller.canvas.getModel().getSortOrder().setSelected(pressedItem, true);
                pressedItem = null;
            }
            if (panAnchor != null) {
                if (SwingUtilities.isLeftMouseButton(event)) {
                    // The left button zooms by -0.05 and any other button by +0.05, both at the
                    // world point under the press.
                    controller.zoomAt(-0.05, controller.canvas.getXAxis().screenToWorld(panAnchor.x), controller.canvas.getYAxis().screenToWorld(panAnchor.y));
                } else {
                    controller.zoomAt(0.05, controller.canvas.getXAxis().screenToWorld(panAnchor.x), controller.canvas.getYAxis().screenToWorld(panAnchor.y));
                }
                panAnchor = null;
            }
            // Called after every non-popup release, ending the drag's rubber band on the plot.
            controller.canvas.clearSelection();
        }
        lastPoint = null;
    }

    public void mouseMoved(MouseEvent event) {
        controller.canvas.getModel().getDataModel().getLayout().toggle(controller.canvas.findObjectAt(event.getPoint()));
    }

    public void mouseDragged(MouseEvent event) {
        // The highlight follows the pointer during drags too.
        controller.canvas.getModel().getDataModel().getLayout().toggle(controller.canvas.findObjectAt(event.getPoint()));
        if (lastPoint != null) {
            switch (controller.mode) {
                case Selection:
                    if (SwingUtilities.isLeftMouseButton(event)) {
                        // Alt-drag draws a rubber band from the press point. On every drag event
                        // the items inside are added with Ctrl; without it toggleAll makes them
                        // the whole selection.
                        if (event.isAltDown()) {
                            // Started only once per drag, from the press point.
                            if (controller.canvas.getSelection() == null) {
                                controller.canvas.startSelection(pressPoint.x, pressPoint.y);
                            }
                            controller.canvas.updateSelection(event.getPoint().x, event.getPoint().y);

                            Rectangle bounds = controller.canvas.getSelectionBounds();
                            if (bounds != null) {
                                List list = controller.getCanvas().findObjectsIn(bounds);
                                if (event.isControlDown()) {
                                    controller.canvas.getModel().getSortOrder().setAllSelected(list, true);
                                } else {
                                    controller.canvas.getModel().getSortOrder().toggleAll(list);
                                }
                                // A rubber-band step cancels the deferred press, so the release
                                // keeps the items the band chose.
                                pressedItem = null;
                            }
                        } else {
                            // A plain drag repeats the press logic for each item crossed. With the
                            // primary modifier it always selects instead of toggling, so many drag
                            // events over one item leave that item selected.
                            Object item = controller.canvas.findObjectAt(event.getPoint());
                            pressedItem = null;
                            boolean wasSelected = controller.canvas.getModel().getSortOrder().contains(item);
                            if (!wasSelected && !SwingUtil.isPrimaryModifierDown(event)) {
                                controller.canvas.getModel().getSortOrder().clear();
                            }
                            if (SwingUtil.isPrimaryModifierDown(event)) {
                                controller.canvas.getModel().getSortOrder().setSelected(item, true);
                            } else if (wasSelected) {
                                pressedItem = item;
                            } else {
                                controller.canvas.getModel().getSortOrder().setSelected(item, true);
                            }
                        }
                    }
                    break;
                case Zooming:
                    if (SwingUtilities.isMiddleMouseButton(event)) {
                        // The zoom value is the vertical pointer motion since the last event
                        // divided by 100. For example, 10 pixels down gives 0.1. The zoom always
                        // centers on the world point where the drag began.
                        controller.zoomAt((event.getPoint().getY() - lastPoint.getY()) / 100.0, controller.canvas.getXAxis().screenToWorld(dragOrigin.x), controller.canvas.getYAxis().screenToWorld(dragOrigin.y));
                        panAnchor = null;
                    }
                    break;
                case Panning:
                    if (SwingUtilities.isLeftMouseButton(event)) {
                        /* horizontal shift */

                        double xShift = (controller.canvas.getXAxis().screenToWorld(lastPoint.x) - controller.canvas.getXAxis().screenToWorld(event.getPoint().x));
                        // xShift is the world distance from the current pointer back to the
                        // previous one. With 40 under the previous point and 50 under the current
                        // one, it is -10, and a window of 20..60 becomes 10..50.
                        double minimumValue = controller.canvas.getXAxis().getStart();
                        double minimum = minimumValue + xShift;
                        double maximumValue = controller.canvas.getXAxis().getEnd();
                        double maximum = maximumValue + xShift;

                        /* vertical shift */
                        RangeModel yRangeModel = controller.canvas.getYRange();

                        // The vertical window runs from the y model's value plus the shift (kept
                        // in center) to that plus the model's extent (kept in extent). For value
                        // 0, extent 100 and yShift 5, it is 5..105.
                        double yShift = controller.canvas.getYAxis().screenToWorld(lastPoint.y) - controller.canvas.getYAxis().screenToWorld(event.getPoint().y);
                        double center = yRangeModel.getValue() + yShift;
                        double extent = center + yRangeModel.getExtent();
                        // A window below the range is moved back up with its width kept: with
                        // range minimum 15, the window 10..50 becomes 15..55. The next test does
                        // the same at the top.
                        if (minimum < controller.canvas.getXRange().getMinimum()) {
                            maximum += (controller.canvas.getXRange().getMinimum() - minimum);
                            minimum = controller.canvas.getXRange().getMinimum();
                        }
                        if (maximum > controller.canvas.getXRange().getMaximum()) {
                            minimum -= (maximum - controller.canvas.getXRange().getMaximum());
                            maximum = controller.canvas.getXRange().getMaximum();
                        }

                        // Clipping matters only when the window is wider than the range. With
                        // range 0..100, the window -10..120 is shifted to 0..130, then to
                        // -30..100, and clipped to 0..100.
                        double xMinimum = Math.max(controller.canvas.getXRange().getMinimum(), minimum);
                        double xMaximum = Math.min(controller.canvas.getXRange().getMaximum(), maximum);

                        // Same pinning as for x: with limits 0..100, the window 5..105 is moved
                        // back to 0..100.
                        if (center < yRangeModel.getMinimum()) {
                            extent += (yRangeModel.getMinimum() - center);
                            center = yRangeModel.getMinimum();
                        }
                        if (extent > yRangeModel.getMaximum()) {
                            center -= (extent - yRangeModel.getMaximum());
                            extent = yRangeModel.getMaximum();
                        }

                        double yMinimum = Math.max(yRangeModel.getMinimum(), center);
                        double yMaximum = Math.min(yRangeModel.getMaximum(), extent);

                        // The new windows are applied only if both are non-empty.
                        if (xMinimum < xMaximum && yMinimum < yMaximum) {
                            controller.canvas.animateRanges(false, xMinimum, xMaximum, yMinimum, yMaximum);
                        }
                    }
                    break;
            }
        }
        // Stored after every drag, so each pan or zoom step uses only the motion since the
        // previous event.
        lastPoint = event.getPoint();
    }

    public void mouseWheelMoved(MouseWheelEvent event) {
        int rotation = event.getWheelRotation();
        Point point = event.getPoint();

        // Each wheel notch is a zoom step of 1/20 at the pointer, the same size as the release
        // zoom. For example, a rotation of -2 gives -0.1.
        controller.zoomAt(rotation / 20.0, controller.canvas.getXAxis().screenToWorld(point.x), controller.canvas.getYAxis().screenToWorld(point.y));
    }
}
