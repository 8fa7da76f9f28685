/*
 * Turns left-button mouse gestures on a dockable bar into either a drag of the whole bar or an
 * edge resize of a floating bar, and forwards each begin, update and end step to the bar's
 * DockableBarManager. mousePressed records the start bounds, the press point relative to the bar
 * and the press point in screen coordinates. mouseDragged turns the screen delta into a new width
 * or height, and mouseReleased ends the operation and clears that state. The start values are
 * static fields, so every instance of this listener shares them. A press must come first, because
 * dragging does nothing while no start bounds are recorded. The two static helpers convert points
 * by walking up the parent chain.
 */
package com.jidesoft.action;

import com.jidesoft.swing.DraggableHandle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class CommandBarBorderListener extends MouseInputAdapter implements SwingConstants {
    // Setup statics
    private static int _eventMouseScreenX;
    /**
     * Screen position of the press, set in mousePressed. mouseDragged subtracts the current screen
     * point from this pair to get deltaX and deltaY.
     */
    private static int _eventMouseScreenY;
    private static int _eventMouseRelativeX;
    private static int _eventMouseRelativeY;
    /**
     * Press position as a fraction of the bar's size. For example, a press at x=30 on a bar 120
     * wide gives 0.25. This value is passed to beginDraggingDockableBar.
     */
    private static double _relativeX;
    private static double _relativeY;
    /**
     * Set on press and cleared on release. mouseDragged returns at once while this is null.
     */
    private static Rectangle _startingBounds;
    /**
     * Holds RESIZE_NONE, EAST or SOUTH, the last two taken from SwingConstants.
     */
    private int _resizeDir;
    /**
     * True when the bar's top-level ancestor is neither a JFrame nor a JDialog, meaning the bar is
     * floating in its own window.
     */
    private static boolean _startInFloat;
    protected static final int RESIZE_NONE = 0;
    /**
     * Set when a press on a floating bar's body misses both resize edges. Drags are then ignored,
     * and the next release only resets this flag.
     */
    private boolean _discardRelease = false;
    private DockableBar _component;
    private DockableBarManager _dockableBarManager;
    static String _currentName;

    public CommandBarBorderListener(DockableBar component) {
        _component = component;
    }

    /**
     * Without a manager or a left button nothing starts. A press on a DraggableHandle begins a
     * drag. A press on the floating bar itself inside the right or bottom inset begins a resize.
     */
    public void mousePressed(MouseEvent event) {
        _dockableBarManager = _component.getDockableBarManager();
        if (_dockableBarManager == null) {
            return;
        }

        if (!SwingUtilities.isLeftMouseButton(event)) {
            return;
        }

        Container topParent = _component.getTopLevelAncestor();
        if (isStartInDockingMode(topParent))
            _startInFloat = false;
        else {
            _startInFloat = true;
            // A floating bar's window is raised so that it stays on top while the user drags it.
            if (topParent instanceof Window)
                ((Window) topParent).toFront();
        }

        // Find the point (in the Component's reference frame) closest to the mouse and on screen
        if (_component != null) {
            Point pnt = SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), _component);
            _eventMouseRelativeX = pnt.x;
            _eventMouseRelativeY = pnt.y;
        }

        _startingBounds = _component.getBounds();
        // The relative press point is computed from the bounds before any drag, so the same grip
        // point can be kept while the bar moves.
        _relativeX = (double) _eventMouseRelativeX / (double) _startingBounds.width;
        _relativeY = (double) _eventMouseRelativeY / (double) _startingBounds.height;

        Point pnt = new Point(event.getX(), event.getY());
        // The screen point is computed in the same floating or docked mode that mouseDragged uses
        // later, so the two points can be subtracted.
        convertPointToScreen(pnt, (Component) event.getSource(), _startInFloat);
        _eventMouseScreenX = pnt.x;
        _eventMouseScreenY = pnt.y;

        if (_component != null
                && event.getSource() instanceof DraggableHandle) {
            _dockableBarManager.beginDraggingDockableBar(_component, pnt.x, pnt.y, _relativeX, _relativeY, _startInFloat);
            return;
        }

        // A docked bar starts nothing except through its handle.
        if (!_startInFloat) {
            return;
        }

        _resizeDir = RESIZE_NONE;
        if (event.getSource() == _component) {
            Insets insets = _component.getInsets();
            // The right edge is checked before the bottom edge, so a press in the corner gives
            // EAST. For example, with width 200 and insets.right 4, any x of 196 or more selects
            // EAST. A zero inset disables that edge.
            if (insets.right > 0 && event.getX() >= (_component.getWidth() - insets.right)) {
                _resizeDir = EAST;
            }
            else if (insets.bottom > 0 && event.getY() >= (_component.getHeight() - insets.bottom)) {
                _resizeDir = SOUTH;
            }
            else {
                _discardRelease = true;
                return;
            }

            Cursor resizeCursor = Cursor.getDefaultCursor();
            switch (_resizeDir) {
                case EAST:
                    resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    break;
                case SOUTH:
                    resizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    break;
                default:
                    break;
            }

            // The resize cursor is set on the window's glass pane, so the cursor stays the same
            // while the mouse leaves the thin edge during the drag.
            Container c = topParent;
            if (c instanceof JFrame) {
                ((JFrame) c).getGlassPane().setVisible(true);
                ((JFrame) c).getGlassPane().setCursor(resizeCursor);
            }
            else if (c instanceof JApplet) {
                ((JApplet) c).getGlassPane().setVisible(true);
                ((JApplet) c).getGlassPane().setCursor(resizeCursor);
            }
            else if (c instanceof JWindow) {
                ((JWindow) c).getGlassPane().setVisible(true);
                ((JWindow) c).getGlassPane().setCursor(resizeCursor);
            }
            else if (c instanceof JDialog) {
                ((JDialog) c).getGlassPane().setVisible(true);
                ((JDialog) c).getGlassPane().setCursor(resizeCursor);
            }

            if (_dockableBarManager != null) {
                _dockableBarManager.beginResizingDockableBar(_component, _resizeDir);
            }
        }
    }

    // Helper function to see if we are starting in a normal window (Frame or dialog) or not.
    private static boolean isStartInDockingMode(Component topParent) {
        // Only a JFrame or a JDialog counts as docking mode. Any other top-level container means
        // the bar is floating.
        return topParent instanceof JFrame || topParent instanceof JDialog;
    }

    // Converts a screen point into the coordinates of the given component.
    public static void convertPointFromScreen(Point pnt, Component c, boolean floating) {
        // Subtracts each component's offset while climbing parents. A JComponent uses its position
        // inside its parent. The stopping container uses its on-screen location, or getX/getY if
        // it is not showing. The walk stops at an Applet, at a JFrame or JDialog when docked, at a
        // Window when floating, or at a null parent.
        int x, y;
        for (    ;;) {
            if (c instanceof JComponent) {
                x = c.getX();
                y = c.getY();
            }
            else if ((c instanceof java.applet.Applet) || (!floating && isStartInDockingMode(c)) || (floating && (c instanceof Window))) {
                try {
                    Point pp = c.getLocationOnScreen();
                    x = pp.x;
                    y = pp.y;
                } catch (IllegalComponentStateException ignored) {
                    x = c.getX();
                    y = c.getY();
                }
            }
            else {
                x = c.getX();
                y = c.getY();
            }
            pnt.x -= x;
            pnt.y -= y;
            // The stop test must match the one used for choosing the on-screen location, so that
            // the screen offset is added only once.
            if ((!floating && isStartInDockingMode(c)) || (floating && c instanceof Window)) {
                break;
            }
            else if (c instanceof java.applet.Applet) {
                break;
            }

            c = c.getParent();
            if (c == null) {
                break;
            }
        }
    }

    // Converts a point in the given component's coordinates into screen coordinates.
    public static void convertPointToScreen(Point pnt, Component c, boolean floating) {
        // The reverse of convertPointFromScreen, adding offsets instead. For example, point (3,4)
        // in a JComponent at (5,5), whose parent is a floating Window at screen position
        // (100,100), becomes (108,109).
        int x, y;
        for (    ;;) {
            if (c instanceof JComponent) {
                x = c.getX();
                y = c.getY();
            }
            else if ((c instanceof java.applet.Applet) || (!floating && isStartInDockingMode(c)) || (floating && (c instanceof Window))) {
                try {
                    Point pp = c.getLocationOnScreen();
                    x = pp.x;
                    y = pp.y;
                } catch (IllegalComponentStateException ignored) {
                    x = c.getX();
                    y = c.getY();
                }
            }
            else {
                x = c.getX();
                y = c.getY();
            }
            pnt.x += x;
            pnt.y += y;
            if ((!floating && isStartInDockingMode(c)) || (floating && c instanceof Window)) {
                break;
            }
            else if (c instanceof java.applet.Applet) {
                break;
            }

            c = c.getParent();
            if (c == null) {
                break;
            }
        }
    }

    /**
     * Only resizes are handled here. The method returns when there is no manager, no recorded
     * press, a discarded press, or no resize direction.
     */
    public void mouseDragged(MouseEvent event) {
        if (_dockableBarManager == null) {
            return;
        }

        if (_startingBounds == null) {
            return;
        }

        if (_discardRelease) {
            return;
        }

        Component c = _component;
        // The tree lock is held while the bar's bounds are read and the manager resizes it, so the
        // hierarchy cannot change in between.
        synchronized (c.getTreeLock()) {
            if (_component != null) {
                if (_resizeDir == RESIZE_NONE) {
                    return;
                }
            }

            Point pnt = new Point(event.getPoint());

            if (((Component) event.getSource()).isShowing()) {
                convertPointToScreen(pnt, (Component) event.getSource(), _startInFloat);
            }
            else {
                convertPointToScreen(pnt, (Component) event.getSource(), _startInFloat);
            }

            // deltaX is the start point minus the current point. For example, a press at screen x
            // 500 dragged to 530 gives deltaX -30, so EAST width becomes 200 - (-30) = 230 for a
            // bar that started 200 wide.
            int deltaX = _eventMouseScreenX - pnt.x;
            int deltaY = _eventMouseScreenY - pnt.y;

            int x = _component.getX();
            int y = _component.getY();
            int w = _component.getWidth();
            int h = _component.getHeight();

            switch (_resizeDir) {
                case RESIZE_NONE:
                    return;
                case EAST:
                    w = _startingBounds.width - deltaX;
                    // The dimension that is not being resized is passed to the manager as -1.
                    h = -1;
                    break;
                case SOUTH:
                    w = -1;
                    h = _startingBounds.height - deltaY;
                    break;
                default:
                    return;
            }
            if (_dockableBarManager != null) {
                _dockableBarManager.resizingDockableBar(_component, x, y, w, h, deltaX, deltaY);
            }
        }
    }

    /**
     * _startingBounds is cleared first, so any later drag event is ignored whichever branch
     * follows.
     */
    public void mouseReleased(MouseEvent event) {
        if (_dockableBarManager == null) {
            return;
        }

        _startingBounds = null;
        if (_discardRelease) {
            _discardRelease = false;
            return;
        }

        // With no resize direction the gesture was a drag. The method ends it and returns before
        // the reset below.
        if (_resizeDir == RESIZE_NONE) {
            if (_component != null) {
                if (_dockableBarManager != null) {
                    _dockableBarManager.endDraggingDockableBar();
                }
                return;
            }
        }
        else {
            // The glass pane's cursor and visibility are restored, undoing what mousePressed did
            // on the same window types.
            Container c = _component.getTopLevelAncestor();
            if (c instanceof JFrame) {
                ((JFrame) _component.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getDefaultCursor());
                ((JFrame) _component.getTopLevelAncestor()).getGlassPane().setVisible(false);
            }
            else if (c instanceof JApplet) {
                ((JApplet) c).getGlassPane().setCursor(Cursor.getDefaultCursor());
                ((JApplet) c).getGlassPane().setVisible(false);
            }
            else if (c instanceof JWindow) {
                ((JWindow) c).getGlassPane().setCursor(Cursor.getDefaultCursor());
                ((JWindow) c).getGlassPane().setVisible(false);
            }
            else if (c instanceof JDialog) {
                ((JDialog) c).getGlassPane().setCursor(Cursor.getDefaultCursor());
                ((JDialog) c).getGlassPane().setVisible(false);
            }

            if (_dockableBarManager != null) {
                _dockableBarManager.endResizingDockableBar(_component);
            }
        }

        // Clear the drag state
        _eventMouseScreenX = 0;
        // The shared start values are reset, so the next press starts from nothing.
        _eventMouseScreenY = 0;
        _eventMouseRelativeX = 0;
        _eventMouseRelativeY = 0;
        _startingBounds = null;
        _resizeDir = RESIZE_NONE;
    }

    /**
     * Invoked when the mouse button has been moved (with no buttons no down).
     */
    public void mouseMoved(MouseEvent event) {
        // Events from child components, such as the handle, always show the default cursor.
        if (event.getSource() != _component) {
            _component.setCursor(Cursor.getDefaultCursor());
            return;
        }

        if (!_component.isFloating()) {
            return;
        }

        final Insets insets = _component.getInsets();
        // The edge is tested in the same order as in mousePressed, so the cursor shown matches the
        // resize a press would start. Only a floating bar gets these cursors.
        if (event.getX() >= (_component.getWidth() - insets.right)) {
            _component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        }
        else if (event.getY() >= (_component.getHeight() - insets.bottom)) {
            _component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        }
        else {
            _component.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent event) {
        if (_component == null) {
            return;
        }
    }

    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent event) {
        if (_component == null) {
            return;
        }

        _component.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     */
    public void mouseClicked(MouseEvent event) {
        // A double left-click toggles the bar's state only when the manager's double-click action
        // is 0.
        if (_component.getDockableBarManager() != null && event.getClickCount() == 2 && event.getButton() == MouseEvent.BUTTON1 && _component.getDockableBarManager().getDoubleClickAction() == 0) {
            _component.getDockableBarManager().toggleState(_component);
        }
    }
}
