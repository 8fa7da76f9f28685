/*
 * Turns mouse gestures on the interactor's plot into selection, zoom and pan changes, choosing the
 * behaviour from the interactor's current mode. A press records the points that later events rely
 * on: the press point, an optional zoom anchor, the pan origin, and the last point used for drag
 * deltas. Drags then act step by step against the last point. The release finishes deferred work,
 * such as narrowing the selection to a pending item or applying a fixed zoom step. Hover and drag
 * positions mark the object under the cursor in the layout model, which is cleared when the mouse
 * leaves.
 */
package com.daltevex.q.interaction;

import com.daltevex.interval.twoended.TwoEndedInterval;
import com.daltevex.ui.SwingUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.SwingUtilities;

class MouseHandler implements MouseListener, MouseMotionListener, MouseWheelListener {
    final PlotInteractor interactor;

    MouseHandler(final PlotInteractor interactor) {
        this.interactor = interactor;

        pendingItem = null;

        zoomAnchor = null;
        panOrigin = null;
        pressPoint = null;
    }

    public void mouseClicked(final MouseEvent e) {
    }

    /**
     * Position of the previous press or drag event. Pan and zoom deltas are measured from it, and
     * it is null after a release.
     */
    private Point lastPoint;
    /**
     * An already selected item that was pressed without the primary modifier. A left release
     * narrows the selection to it, and drag handling clears or replaces it.
     */
    private Object pendingItem;
    /**
     * Press point in Zooming mode, used on release to zoom by a fixed step around it. A
     * middle-button zoom drag clears it so the release adds no extra step.
     */
    private Point zoomAnchor;
    /**
     * Press point that serves as the fixed anchor of middle-button drag zooming.
     */
    private Point panOrigin;
    /**
     * Start corner of an Alt-drag selection rectangle.
     */
    private Point pressPoint;

    public void mouseEntered(final MouseEvent e) {
        // Taking focus lets the plot's key listener receive the mode keys without a prior click.
        interactor.plot.requestFocusInWindow();
        interactor.plot.getModel().getLayout().setSelected(interactor.plot.getObjectAt(e.getPoint()), true);
    }

    public void mouseExited(final MouseEvent e) {
        interactor.plot.getModel().getLayout().clear();
    }

    public void mousePressed(final MouseEvent e) {
        pressPoint = e.getPoint();

        if (!e.isPopupTrigger()) {
            // On a double-click over an object, Zooming runs the pan action and other modes run
            // the select action. Over empty space, Zooming resets the zoom and other modes zoom
            // out.
            if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() > 1)) {
                if (interactor.plot.getObjectAt(e.getPoint()) != null) {
                    switch (interactor.mode) {
                        case Zooming:
                            interactor.panAction.actionPerformed(new ActionEvent(this, 0, null));
                            break;
                        default:
                            interactor.selectAction.actionPerformed(new ActionEvent(this, 0, null));
                    }

                } else {
                    switch (interactor.mode) {
                        case Zooming:
                            interactor.resetZoomAction.actionPerformed(new ActionEvent(this, 0, null));
                            break;
                        default:
                            interactor.zoomOutAction.actionPerformed(new ActionEvent(this, 0, null));
                    }

                }
            } else {
                switch (interactor.mode) {
                    case Selection:
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            final Object selectedObject = interactor.plot.getObjectAt(e.getPoint());
                            pendingItem = null;
                            final boolean selected = interactor.plot.getModel().getHeaderModel().contains(selectedObject);
                            // A plain click on an unselected item replaces the selection. With the
                            // primary modifier held, the selection is kept and the item's state is
                            // toggled below.
                            if (!selected && !SwingUtil.isPrimaryModifierDown(e)) {
                                interactor.plot.getModel().getHeaderModel().clear();
                            }

                            if (SwingUtil.isPrimaryModifierDown(e)) {
                                interactor.plot.getModel().getHeaderModel().setSelected(selectedObject, !selected);

                            } else if (selected) {
                                // Narrow the selection to this item on release unless a drag follows
                                pendingItem = selectedObject;

                            } else {
                                interactor.plot.getModel().getHeaderModel().setSelected(selectedObject, true);
                            }
                        }
                        break;
                    case Zooming:
                        // Remembered so the release can zoom around the spot where the press
                        // happened.
                        zoomAnchor = pressPoint;
                        break;
                }
            }

        } else {
            // Popup triggers only show the plot's own popup menu, if one is set, but the points
            // below are still recorded.
            if (interactor.plot.getComponentPopupMenu() != null) {
                interactor.plot.getComponentPopupMenu().show(interactor.plot, e.getX(), e.getY());
            }
        }

        // Set for every press, including popups and double-clicks, so a following drag always has
        // a reference point.
        panOrigin = pressPoint;

        lastPoint = pressPoint;
    }

    public void mouseReleased(final MouseEvent e) {
        if (!e.isPopupTrigger()) {
            // Reached when a selected item was pressed and no drag cleared the pending item; a
            // left release then makes it the only selected item.
            if (pendingItem != null) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    interactor.plot.getModel().getHeaderModel().clear();
                    interactor.plot.getModel().getHeaderModel().setSelected(pendingItem, true);

                    pendingItem = null;
                }
            }

            if (zoomAnchor != null) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // A left release zooms in by 5% and any other button zooms out by 5% around
                    // the anchor, so an extent of 100 becomes 95 or 105.
                    interactor.zoomBy(-0.05, interactor.plot.getXScale().screenToWorld(zoomAnchor.x), interactor.plot.getYScale().screenToWorld(zoomAnchor.y));
                } else {
                    interactor.zoomBy(0.05, interactor.plot.getXScale().screenToWorld(zoomAnchor.x), interactor.plot.getYScale().screenToWorld(zoomAnchor.y));
                }

                zoomAnchor = null;
            }

            // Ends any Alt-drag rectangle on every release that is not a popup trigger.
            interactor.plot.clearSelection();
        }

        // Cleared so that no drag delta spans two separate gestures.
        lastPoint = null;
    }

    public void mouseMoved(final MouseEvent e) {
        interactor.plot.getModel().getLayout().setSelected(interactor.plot.getObjectAt(e.getPoint()), true);
    }

    public void mouseDragged(final MouseEvent e) {
        interactor.plot.getModel().getLayout().setSelected(interactor.plot.getObjectAt(e.getPoint()), true);

        // A drag with no recorded previous point only records the current point at the end.
        if (lastPoint != null) {
            switch (interactor.mode) {
                case Selection:
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        // Alt-drag draws a rectangle from the press point, starting it on the
                        // first drag event, and selects every object inside it on each move.
                        if (e.isAltDown()) {
                            if (interactor.plot.getSelection() == null) {
                                interactor.plot.beginSelection(pressPoint.x, pressPoint.y);
                            }

                            interactor.plot.updateSelection(e.getPoint().x, e.getPoint().y);

                            final Rectangle rectangle = interactor.plot.getSelectionBounds();

                            if (rectangle != null) {
                                final List selectedObjects = interactor.getPlot().getObjectsIn(rectangle);

                                // Control adds the rectangle's objects to the existing selection;
                                // otherwise they replace it.
                                if (e.isControlDown()) {
                                    interactor.plot.getModel().getHeaderModel().setAllSelected(selectedObjects, true);
                                } else {
                                    interactor.plot.getModel().getHeaderModel().clear();
                                    interactor.plot.getModel().getHeaderModel().setAllSelected(selectedObjects, true);
                                }

                                pendingItem = null;
                            }
                        } else {
                            // A plain drag sweeps the selection along the cursor. With the primary
                            // modifier, each crossed item is added. Otherwise an unselected item
                            // replaces the selection, and a selected one becomes the pending item
                            // for release.
                            final Object selectedObject = interactor.plot.getObjectAt(e.getPoint());
                            pendingItem = null;
                            final boolean selected = interactor.plot.getModel().getHeaderModel().contains(selectedObject);
                            if (!selected && !SwingUtil.isPrimaryModifierDown(e)) {
                                interactor.plot.getModel().getHeaderModel().clear();
                            }

                            if (SwingUtil.isPrimaryModifierDown(e)) {
                                interactor.plot.getModel().getHeaderModel().setSelected(selectedObject, true);

                            } else if (selected) {
                                pendingItem = selectedObject;

                            } else {
                                interactor.plot.getModel().getHeaderModel().setSelected(selectedObject, true);
                            }
                        }
                    }
                    break;
                case Zooming:
                    if (SwingUtilities.isMiddleMouseButton(e)) {
                        // Vertical movement since the last event sets the rate at 1% per pixel.
                        // Moving 10 pixels down gives 0.1, which widens the extent by 10% around
                        // the pan origin; moving up zooms in.
                        interactor.zoomBy((e.getPoint().getY() - lastPoint.getY()) / 100.0, interactor.plot.getXScale().screenToWorld(panOrigin.x), interactor.plot.getYScale().screenToWorld(panOrigin.y));

                        zoomAnchor = null;
                    }
                    break;
                case Panning:
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        // World distance between the previous and current cursor positions, so the
                        // view shifts by exactly the span the cursor passed over.
                        final double xShift = interactor.plot.getXScale().screenToWorld(lastPoint.x) - interactor.plot.getXScale().screenToWorld(e.getPoint().x);

                        double xStartView = interactor.plot.getXRangeView().getStart() + xShift;
                        double xEndView = interactor.plot.getXRangeView().getStart() + interactor.plot.getXRangeView().getExtent() + xShift;

                        final TwoEndedInterval yRange = interactor.plot.getYRangeView();

                        // The getTo() terms cancel, leaving the current minus the previous world
                        // y. This is the opposite sign from the x shift, matching the flipped
                        // vertical axis.
                        final double yShift = yRange.getTo() - interactor.plot.getYScale().screenToWorld(lastPoint.y) - (yRange.getTo() - interactor.plot.getYScale().screenToWorld(e.getPoint().y));

                        double yStartView = yRange.getStart() + yShift;
                        double yEndView = yStartView + yRange.getExtent();

                        // Keep the view within the bounds while preserving its extent
                        if (xStartView < interactor.plot.getXRangeView().getFrom()) {
                            // With bounds 0 to 100, a view starting at 10 with extent 30, shifted
                            // by -15, would start at -5. It is moved to 0 to 30 rather than
                            // shrunk.
                            xEndView += interactor.plot.getXRangeView().getFrom() - xStartView;
                            xStartView = interactor.plot.getXRangeView().getFrom();
                        }

                        if (xEndView > interactor.plot.getXRangeView().getTo()) {
                            xStartView -= xEndView - interactor.plot.getXRangeView().getTo();
                            xEndView = interactor.plot.getXRangeView().getTo();
                        }

                        // A second clamp trims the view when its extent is larger than the bounds,
                        // where shifting alone cannot make it fit.
                        xStartView = Math.max(interactor.plot.getXRangeView().getFrom(), xStartView);
                        xEndView = Math.min(interactor.plot.getXRangeView().getTo(), xEndView);

                        if (yStartView < interactor.plot.getYRangeView().getFrom()) {
                            yEndView += interactor.plot.getYRangeView().getFrom() - yStartView;
                            yStartView = interactor.plot.getYRangeView().getFrom();
                        }

                        if (yEndView > interactor.plot.getYRangeView().getTo()) {
                            yStartView -= yEndView - interactor.plot.getYRangeView().getTo();
                            yEndView = interactor.plot.getYRangeView().getTo();
                        }

                        yStartView = Math.max(interactor.plot.getYRangeView().getFrom(), yStartView);
                        yEndView = Math.min(interactor.plot.getYRangeView().getTo(), yEndView);

                        // The new ranges are applied only when both axes are still non-empty.
                        if ((xStartView < xEndView) && (yStartView < yEndView)) {
                            interactor.plot.setRanges(false, xStartView, xEndView, yStartView, yEndView);
                        }
                    }

                    break;
            }
        }

        lastPoint = e.getPoint();
    }

    public void mouseWheelMoved(final MouseWheelEvent e) {
        final int clicks = e.getWheelRotation();

        final Point anchor = e.getPoint();
        // Each wheel notch changes the extent by 5% around the cursor: a rotation of 1 gives rate
        // 0.05 (zoom out) and -1 gives -0.05 (zoom in).
        interactor.zoomBy(clicks / 20.0, interactor.plot.getXScale().screenToWorld(anchor.x), interactor.plot.getYScale().screenToWorld(anchor.y));
    }
}
