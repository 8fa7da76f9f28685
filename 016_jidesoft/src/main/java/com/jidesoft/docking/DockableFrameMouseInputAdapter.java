/*
 * Turns mouse gestures on a docking frame, or on a tabbed container of frames, into actions run by
 * the docking manager: drag, tab reorder, resize, context menu and double-click. mousePressed
 * sorts out what the gesture is and starts it with beginDraggingFrame or beginResizingFrame. It
 * records the press point, the starting bounds, the resize direction and the tab rectangles.
 * mouseDragged passes each movement on to dragFrame, moveSelectedTabTo or resizingFrame, and
 * mouseReleased ends or cancels the gesture and clears what was recorded. The press must come
 * first: moving and resizing are skipped while the shared starting bounds are null, and a release
 * with no drag in between only cancels. For a tabbed container each event looks up the frame again
 * from the tab under the pointer, while mouseMoved sets resize cursors on the borders of a sliding
 * autohide frame.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.HeavyweightWrapper;
import com.jidesoft.swing.JideCursors;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.PortingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * Adapter for <code>DockableFrame</code> mouse events such as <code>MousePressed</code>, <code>MouseReleased</code>,
 * <code>MouseMoved</code> and <code>MouseDragged</code>. DockableFrame mouse events overlap with events for
 * resizing a frame in a <code>FrameContainer</code>. Events on title bar is for dragging the frame while events on
 * the border around frame is for resizing the frame.
 */
class DockableFrameMouseInputAdapter extends MouseInputAdapter implements SwingConstants {
    /**
     * Both "screen" fields hold the press point converted into the coordinates of the docking
     * manager's root pane container. mouseDragged converts each drag point the same way, so the
     * two can be subtracted.
     */
    private int _eventMouseScreenX; // x coordinate of mouse pressed
    private int _eventMouseScreenY; // y coordinate of mouse pressed
    /**
     * The press point in the coordinates of _component. mousePressed divides it by the starting
     * size to get the grab ratios passed to beginDraggingFrame.
     */
    private int _eventMouseRelativeX; // x coordinate of mouse pressed
    private int _eventMouseRelativeY; // y coordinate of mouse pressed
    /**
     * Either RESIZE_NONE or one of the eight SwingConstants compass values. mousePressed picks it
     * from the inset border that was hit; mouseDragged reads it to choose the resize formula, and
     * mouseReleased reads it to tell a resize from a drag.
     */
    private int _resizeDir; // direction of resizing


    /**
     * Static, so every adapter instance shares one value. It is set on each press and cleared on
     * release, and while it is null mouseDragged stops before moving or resizing anything.
     */
    private static Rectangle _startingBounds; // starting bounds of the component

    /**
     * Zero, a value none of the eight SwingConstants compass directions uses, so it means that no
     * border was hit.
     */
    protected static final int RESIZE_NONE = 0;

    /**
     * Set when a press lands on a resizable component but off its border, or when a tab drag is
     * refused because reordering is not allowed. The next release after a drag then cancels
     * dragging instead of finishing it, and resets the flag.
     */
    private boolean _discardRelease = false;

    /**
     * Glass pane visibility saved before a resize shows the glass pane; mouseReleased restores it
     * when the resize ends.
     */
    private boolean _glassPaneVisibility;

    /**
     * Length in pixels of the corner zone, counted inward from the inset border; inside it an edge
     * hit becomes a diagonal resize.
     */
    private int resizeCornerSize = 16;

    /**
     * The frame acted on. It is fixed for the frame constructor, but for the container constructor
     * initDockingManager reassigns it on each event.
     */
    private DockableFrame _frame;
    /**
     * The tabbed container. It is either given to the second constructor or borrowed from the
     * frame's parent for one press-release cycle, in which case _needClearTabbedPane is set.
     */
    private FrameContainer _tabbedPane;
    private boolean _needClearTabbedPane;
    /**
     * The component whose bounds are resized and whose coordinates the press point uses: the frame
     * or the container, whichever was passed in.
     */
    private JComponent _component;
    /**
     * Source of the current press. Events from any other source are ignored until mouseReleased
     * clears it.
     */
    private Object _mouseOnComponent;
    private DockingManager _dockingManager;
    /**
     * Tab bounds captured at press time and converted into the event source's coordinates, so drag
     * points can be tested against them directly.
     */
    private Rectangle[] _savedTabRects;

    /**
     * Adapter for a single frame; _tabbedPane stays null unless a press borrows the frame's parent
     * container.
     */
    public DockableFrameMouseInputAdapter(DockableFrame frame) {
        _frame = frame;
        _component = _frame;
    }

    /**
     * Adapter for a tabbed container; the frame is looked up on each event from the tab under the
     * pointer.
     */
    public DockableFrameMouseInputAdapter(FrameContainer frame) {
        _tabbedPane = frame;
        _component = _tabbedPane;
    }

    /**
     * Sets _frame and _dockingManager for the current event. For a container that has tabs, the
     * frame is the one whose tab is under the pointer; on a miss it is the selected frame, with
     * the manager taken from the first tab. Otherwise the manager comes from _component when it is
     * Dockable, and any other component throws IllegalStateException. When the container has zero
     * tabs, _frame keeps whatever value it had before.
     */
    private void initDockingManager(MouseEvent e) {
        if (_tabbedPane != null && _tabbedPane.getTabCount() > 0) { // sometimes, the tabbed pane might be empty (i.e. all tabs dragged out)
            // The event may come from a child such as the tab panel, so the point is converted
            // into the container's coordinates before the tab lookup.
            Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), _tabbedPane);
            int index = _tabbedPane.getTabAtLocation(p.x, p.y);
            if (index != -1) {
                _frame = (DockableFrame) _tabbedPane.getComponentAt(index);
                _dockingManager = _frame.getDockingManager();
            }
            else {
                _dockingManager = _tabbedPane.getFrame(0).getDockingManager();
                _frame = _tabbedPane.getSelectedFrame();
            }
        }
        else if (_component instanceof Dockable) {
            _dockingManager = ((Dockable) _component).getDockingManager();
        }
        else
            throw new IllegalStateException("Internal Error: Non-dockable is passed to BorderListener.");
    }

    /**
     * Starts a gesture. After the common checks it records the press position and starting bounds,
     * then takes one of three paths: dragging the frame by a dragging target, dragging from the
     * tab area with tab rectangles saved for reordering, or resizing by an inset border. Each path
     * calls the matching begin method on the docking manager; mouseDragged and mouseReleased carry
     * on from the state set here.
     */
    public void mousePressed(MouseEvent e) {
        // Middle-button presses start nothing; mouseDragged ignores the middle button too, while
        // mouseReleased has no such check.
        if (SwingUtilities.isMiddleMouseButton(e)) {
            return; // do nothing
        }

        initDockingManager(e);

        // Marks this adapter as the manager's active listener. mouseReleased compares the active
        // listener against this adapter to decide whether to forward a release elsewhere.
        if (_dockingManager != null) {
            _dockingManager.setActiveMouseInputListener(this);
        }
        if (isFrameDisabled()) {
            return; // do nothing
        }

        // Checks the manager of _component itself, not the one taken from a tab. Without a
        // manager, the event is passed on to the frame unchanged.
        if (((Dockable) _component).getDockingManager() == null) {
            JideSwingUtilities.retargetMouseEvent(e.getID(), e, _frame);
            return; // this DockableFrame is not set to a docking manager. Retarget the event to the frame
        }

        // Clearing the drag flag means a release with no drag in between is handled as a plain
        // click.
        setDrag(false); // reset the drag flag

        if (_mouseOnComponent != null && e.getSource() != _mouseOnComponent) {
            return; // do nothing if mouse down on one component while mouse up on another
        }
        _mouseOnComponent = e.getSource();

        // Depending on the platform the popup trigger comes with the press or with the release, so
        // both handlers check for it.
        if (e.isPopupTrigger() && _dockingManager.isShowContextMenu() && _frame.isShowContextMenu()) {
            showContextMenu(e);
        }

        // initialize fields
        if (_component != null) {
            Point pe = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), _component);
            _eventMouseRelativeX = pe.x;
            _eventMouseRelativeY = pe.y;
        }

        // For a showing autohide frame inside a HeavyweightWrapper, the wrapper's bounds, not the
        // frame's, become the starting bounds. mouseDragged likewise reads the position from the
        // wrapper parent.
        Object wrapper = _component.getClientProperty("HeavyweightWrapper");
        if (_frame != null && _frame.isAutohideShowing() && wrapper instanceof HeavyweightWrapper) { // put back the real size of the heavyweight component
            _startingBounds = ((HeavyweightWrapper) wrapper).getBounds();
        }
        else {
            _startingBounds = _component.getBounds();
        }

        // Grab ratios give where in the component the press fell, as a fraction. For example, a
        // press at (50, 10) in a 200x100 frame gives xRatio 0.25 and yRatio 0.1. When the
        // container shows its tabs, 22 is first added to the height, giving 10/122.
        double xRatio = (double) _eventMouseRelativeX / (double) _startingBounds.width;
        double yRatio = (double) _eventMouseRelativeY / (double) (_startingBounds.height + (_tabbedPane != null && _tabbedPane.isTabShown() ? 22 : 0));

        // Reset here, so a press that takes a drag path leaves RESIZE_NONE, which mouseReleased
        // reads as a drag rather than a resize.
        _resizeDir = RESIZE_NONE;

        // Converted to root pane container coordinates; mouseDragged subtracts later points in the
        // same space.
        Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), (Component) ((Dockable) _component).getDockingManager().getRootPaneContainer());
        _eventMouseScreenX = p.x;
        _eventMouseScreenY = p.y;

        Component target = null;
        if (_frame != null) {
            // getDraggingTarget decides what the gesture drags. A target equal to the frame itself
            // is handled below as a tab-area drag.
            target = _frame.getDraggingTarget(e);
            // A frame adapter whose frame sits in a FrameContainer borrows that container for this
            // gesture. _needClearTabbedPane makes mouseReleased drop it again, so the next press
            // starts without it.
            if (target == _frame && _frame.getParent() instanceof FrameContainer && _tabbedPane == null) {
                _tabbedPane = (FrameContainer) _frame.getParent();
                _needClearTabbedPane = true;
            }
        }
        // Dragging by a target other than the frame itself. A docked frame that is not dockable,
        // or an autohide frame, is only activated, and the press ends without starting a drag.
        if (_frame != null && isDraggingTarget(e) && target != _frame) { // dragging frame
            if (!_frame.isDockable() && _frame.isDocked()) { // can't drag it
                _frame.getDockingManager().activateFrame(_frame.getKey());
                return;
            }

            if ((_frame.isAutohide() || _frame.isAutohideShowing())) {  // only activate it if it's in the autohide state
                _frame.getDockingManager().activateFrame(_frame.getKey());
                return;
            }

            // The last argument is false on this path and for a press in the tab area off the
            // tabs; it is true for a press on a tab or on the frame itself as target.
            _dockingManager.beginDraggingFrame(_component, _eventMouseScreenX, _eventMouseScreenY, xRatio, yRatio, false);
            return;
        }
        // A press in the tab area that misses every tab drags the selected frame.
        if (_tabbedPane != null && isTabPanelEvent(e)) { // tab panel event
            Point p2 = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), _tabbedPane);
            if (_tabbedPane.getTabAtLocation(p2.x, p2.y) == -1) { // mouse not on top of tab
                _dockingManager.beginDraggingFrame((DockableFrame) _tabbedPane.getSelectedComponent(), _eventMouseScreenX, _eventMouseScreenY, xRatio, yRatio, false);
                // Saved for mouseDragged, which tests drag points against these rectangles to find
                // the tab to reorder to.
                _savedTabRects = new Rectangle[_tabbedPane.getTabCount()];
                for (int i = 0; i < _savedTabRects.length; i++) {
                    _savedTabRects[i] = SwingUtilities.convertRectangle(_tabbedPane, _tabbedPane.getUI().getTabBounds(_tabbedPane, i), (Component) e.getSource());
                }
                return;
            }
        }
        // When the pointer is on a tab, the frame of that tab is dragged; otherwise the selected
        // frame is.
        if (_tabbedPane != null && (isTabPanelEvent(e) || target == _frame)) { // tab panel event. dragging frame
            Point p2 = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), _tabbedPane);
            int index = _tabbedPane.getTabAtLocation(p2.x, p2.y);
            DockableFrame selectedFrame = (DockableFrame) _tabbedPane.getSelectedComponent();
            if (index != -1) {
                selectedFrame = _tabbedPane.getFrame(index);
            }
            if (selectedFrame != null) {
                // do not drag it if the tab is being edited
                if (selectedFrame.getParent() != null) {
                    if (selectedFrame.getParent() instanceof FrameContainer && ((FrameContainer) selectedFrame.getParent()).isTabEditing()) {
                        return;
                    }
                }
            }
            if (_dockingManager != null) {
                _dockingManager.beginDraggingFrame(selectedFrame, _eventMouseScreenX, _eventMouseScreenY, xRatio, yRatio, true);
                _savedTabRects = new Rectangle[_tabbedPane.getTabCount()];
                for (int i = 0; i < _savedTabRects.length; i++) {
                    _savedTabRects[i] = SwingUtilities.convertRectangle(_tabbedPane, _tabbedPane.getUI().getTabBounds(_tabbedPane, i), (Component) e.getSource());
                }
            }
        }
        else if (!(_component.getTopLevelAncestor() instanceof FloatingContainer) && _component instanceof DockableFrame && ((DockableFrame) _component).isDocked()) { // not floating && dockable frame && frame is docked
            return; // can't resize on frame when it is docked
        }
        else if (_component.getTopLevelAncestor() instanceof FloatingContainer
                && !(_component instanceof DockableFrame && ((DockableFrame) _component).isFloated())
                && DockingUtils.getFrameContainerCount(_dockingManager, ((FloatingContainer) _component.getTopLevelAncestor()).getContentPane()) > 1) {
            return; // can't resize on the FrameContainer in a floating state.
        }
        else if (_component instanceof FrameContainer && !(_component.getTopLevelAncestor() instanceof FloatingContainer)) {
            return; // can't resize a FrameContainer unless it is in Floating state
        }
        else if (!_dockingManager.isResizable()) {
            return;
        }
        else if (_frame != null && !_frame.isSlidingAutohide()) {
            return;
        }
        else if (e.getSource() == _component) {
            // first check if the event occurred on the resize border. If not, just return.
            Insets insets = _component.getInsets();
            // A FrameContainer resizes only by its right and bottom borders. Example: height 300,
            // bottom inset 4, press on the right border at y 285. Since 285 is more than 300 - 16
            // - 4 = 280, the direction is SOUTH_EAST rather than EAST.
            if (_component instanceof FrameContainer) {
                if (insets.right > 0 && e.getX() >= _component.getWidth() - insets.right) {
                    if (insets.bottom > 0 && (e.getY() > _component.getHeight() - resizeCornerSize - insets.bottom)) {
                        _resizeDir = SOUTH_EAST;
                    }
                    else {
                        _resizeDir = EAST;
                    }
                }
                else if (insets.bottom > 0 && e.getY() >= _component.getHeight() - insets.bottom) {
                    if (insets.right > 0 && (e.getX() > _component.getWidth() - resizeCornerSize - insets.right)) {
                        _resizeDir = SOUTH_EAST;
                    }
                    else {
                        _resizeDir = SOUTH;
                    }
                }
                else {
                    // Off the border nothing starts, and the next release after a drag cancels
                    // instead of ending.
                    _discardRelease = true;
                    return;
                }
            }
            else {
                // Other components test the left, right, top and bottom borders in that order, so
                // a point on two borders gets the first match. Within resizeCornerSize of a corner
                // along that edge, the direction becomes diagonal.
                if (e.getX() <= insets.left) {
                    if (insets.top > 0 && e.getY() < resizeCornerSize + insets.top) {
                        _resizeDir = NORTH_WEST;
                    }
                    else if (insets.bottom > 0 && e.getY() > _component.getHeight() - resizeCornerSize - insets.bottom) {
                        _resizeDir = SOUTH_WEST;
                    }
                    else {
                        _resizeDir = WEST;
                    }
                }
                else if (insets.right > 0 && e.getX() >= _component.getWidth() - insets.right) {
                    if (insets.top > 0 && e.getY() < resizeCornerSize + insets.top) {
                        _resizeDir = NORTH_EAST;
                    }
                    else if (insets.bottom > 0 && e.getY() > _component.getHeight() - resizeCornerSize - insets.bottom) {
                        _resizeDir = SOUTH_EAST;
                    }
                    else {
                        _resizeDir = EAST;
                    }
                }
                else if (insets.top > 0 && e.getY() <= insets.top) {
                    if (insets.left > 0 && e.getX() < resizeCornerSize + insets.left) {
                        _resizeDir = NORTH_WEST;
                    }
                    else if (insets.right > 0 && e.getX() > _component.getWidth() - resizeCornerSize - insets.right) {
                        _resizeDir = NORTH_EAST;
                    }
                    else {
                        _resizeDir = NORTH;
                    }
                }
                else if (insets.bottom > 0 && e.getY() >= _component.getHeight() - insets.bottom) {
                    if (insets.left > 0 && e.getX() < resizeCornerSize + insets.left) {
                        _resizeDir = SOUTH_WEST;
                    }
                    else if (insets.right > 0 && e.getX() > _component.getWidth() - resizeCornerSize - insets.right) {
                        _resizeDir = SOUTH_EAST;
                    }
                    else {
                        _resizeDir = SOUTH;
                    }
                }
                else {
                    _discardRelease = true;
                    return;
                }
            }

            // change mouse cursor
            Cursor cursor = Cursor.getDefaultCursor();
            // The straight edges of a showing autohide frame use JideCursors cursors; the diagonal
            // directions always use the standard AWT resize cursors.
            switch (_resizeDir) {
                case NORTH:
                    if (_frame != null && _frame.isAutohideShowing()) {
                        cursor = JideCursors.getPredefinedCursor(21);
                    }
                    else {
                        cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    }
                    break;
                case NORTH_EAST:
                    cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    break;
                case EAST:
                    if (_frame != null && _frame.isAutohideShowing()) {
                        cursor = JideCursors.getPredefinedCursor(20);
                    }
                    else {
                        cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    }
                    break;
                case SOUTH_EAST:
                    cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    break;
                case SOUTH:
                    if (_frame != null && _frame.isAutohideShowing()) {
                        cursor = JideCursors.getPredefinedCursor(21);
                    }
                    else {
                        cursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    }
                    break;
                case SOUTH_WEST:
                    cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    break;
                case WEST:
                    if (_frame != null && _frame.isAutohideShowing()) {
                        cursor = JideCursors.getPredefinedCursor(20);
                    }
                    else {
                        cursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    }
                    break;
                case NORTH_WEST:
                    cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    break;
            }

            // The glass pane covers the root pane, so showing it with the resize cursor keeps that
            // cursor over whatever the pointer crosses during the resize. Its earlier visibility
            // is saved for mouseReleased to restore.
            final Container topLevelAncestor = _component.getTopLevelAncestor();
            if (_dockingManager.isUseGlassPaneEnabled()) {
                if (topLevelAncestor instanceof JFrame) {
                    _glassPaneVisibility = ((JFrame) topLevelAncestor).getGlassPane().isVisible();
                    ((JFrame) topLevelAncestor).getGlassPane().setVisible(true);
                    ((JFrame) topLevelAncestor).getGlassPane().setCursor(cursor);
                }
                else if (topLevelAncestor instanceof JApplet) {
                    _glassPaneVisibility = ((JApplet) topLevelAncestor).getGlassPane().isVisible();
                    ((JApplet) topLevelAncestor).getGlassPane().setVisible(true);
                    ((JApplet) topLevelAncestor).getGlassPane().setCursor(cursor);
                }
                else if (topLevelAncestor instanceof JWindow) {
                    _glassPaneVisibility = ((JWindow) topLevelAncestor).getGlassPane().isVisible();
                    ((JWindow) topLevelAncestor).getGlassPane().setVisible(true);
                    ((JWindow) topLevelAncestor).getGlassPane().setCursor(cursor);
                }
                else if (topLevelAncestor instanceof JDialog) {
                    _glassPaneVisibility = ((JDialog) topLevelAncestor).getGlassPane().isVisible();
                    ((JDialog) topLevelAncestor).getGlassPane().setVisible(true);
                    ((JDialog) topLevelAncestor).getGlassPane().setCursor(cursor);
                }
            }
            // Starts the resize; mouseDragged then passes the new bounds through resizingFrame.
            _dockingManager.beginResizingFrame(_component, _resizeDir);
        }
    }

    /**
     * True only for a container adapter whose current frame's tab is disabled. The index range
     * check covers a frame the container does not hold, for which indexOfComponent gives -1.
     */
    private boolean isFrameDisabled() {
        if (_frame != null && _component instanceof FrameContainer) {
            int tabIndex = ((FrameContainer) _component).indexOfComponent(_frame);
            if (tabIndex >= 0 && tabIndex < ((FrameContainer) _component).getTabCount()
                    && !((FrameContainer) _component).isEnabledAt(tabIndex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For events on the container, tells whether the point lies in the tab panel; for components
     * the frame counts as title bar, whether it lies inside the title pane. The point is converted
     * into the panel's coordinates before contains() is called. Any other source gives false.
     */
    private boolean isTabPanelEvent(MouseEvent e) {
        if (e.getSource() == _tabbedPane) {
            Point p1 = e.getPoint();
            // The UI is cast, so the container's UI must be a JideTabbedPaneUI.
            Component tabPanel = ((JideTabbedPaneUI) _tabbedPane.getUI()).getTabPanel();
            Point p2 = SwingUtilities.convertPoint((Component) e.getSource(), p1, tabPanel);
            return tabPanel.contains(p2);
        }
        else if (_frame.isConsideredAsTitleBar(e.getSource())) {
            Point p1 = e.getPoint();
            Component titlePanel = _frame.getUI().getTitlePane();
            Point p2 = SwingUtilities.convertPoint((Component) e.getSource(), p1, titlePanel);
            return titlePanel.contains(p2);
        }
        else {
            return false;
        }
    }

    /**
     * Set by drag events and cleared on each press and on a release that follows a drag;
     * mouseReleased uses it to tell a click from a drag.
     */
    private boolean _dragged = false;

    private void setDrag(boolean dragged) {
        if (_dragged != dragged) {
            _dragged = dragged;
        }
    }

    /**
     * Continues the gesture that mousePressed began. A tab-area drag in a container with several
     * tabs reorders tabs instead of moving the frame. Otherwise the move away from the press point
     * drives dragFrame, for the frame or the selected tab, or resizingFrame, for a border resize.
     * Each event works from the press values, not from the previous event.
     */
    public void mouseDragged(MouseEvent e) {
        if (SwingUtilities.isMiddleMouseButton(e)) {
            return; // do nothing
        }

        initDockingManager(e);

        if (isFrameDisabled()) { // do nothing
            return;
        }
        // Unlike mousePressed, this checks the manager that initDockingManager resolved.
        if (_dockingManager == null) {
            JideSwingUtilities.retargetMouseEvent(e.getID(), e, _frame);
            return; // this DockableFrame is not set to a docking manager. Retarget the event to the frame
        }

        if (_mouseOnComponent != null && e.getSource() != _mouseOnComponent) {
            return; // do nothing if mouse down on one component while mouse up on another
        }
        _mouseOnComponent = e.getSource();

        // Records that a drag happened, so mouseReleased ends or cancels the gesture instead of
        // treating it as a click.
        setDrag(true); // Indicate there is a dragging going on
        // Tab handling applies only when the frame is dockable or unknown, the source is neither a
        // Gripper nor a DockableFrame, and the point is still inside the source.
        if ((_frame == null || _frame.isDockable()) && !(e.getSource() instanceof Gripper) && !(e.getSource() instanceof DockableFrame) && ((Component) e.getSource()).contains(e.getPoint())) {
            // Reordering needs at least two tabs; with one tab, control goes on to the next check.
            if (_tabbedPane != null && isTabPanelEvent(e) && _tabbedPane.getTabCount() > 1) { // tab dragging
                if (!_dockingManager.isTabReorderAllowed()) {
                    // When reordering is not allowed nothing moves, and the release after this
                    // drag cancels the drag begun on press.
                    _discardRelease = true;
                    return;
                }
                // The frame drag begun on press is paused while the pointer works in the tab
                // panel, so the tabs reorder in place.
                _dockingManager.pauseDragFrame(); // don't drag it around

                // use the tab rectangles saved when the mouse was pressed
                int cursorTab = -1;
                // Example: tabs A, B and C with B selected. Dragging over the saved rectangle of C
                // gives cursorTab 2, and if the drop is allowed there, an undo step is recorded
                // and then B moves to index 2. Hovering over B itself does nothing.
                if (_savedTabRects != null) {
                    for (int i = 0; i < _savedTabRects.length; i++) {
                        if (_savedTabRects[i].contains(e.getPoint())) {
                            cursorTab = i;
                            break;
                        }
                    }

                    if (cursorTab >= 0 && cursorTab < _tabbedPane.getTabCount() && cursorTab != _tabbedPane.getSelectedIndex()) {
                        DockableFrame draggingFrame = _tabbedPane.getSelectedFrame();
                        if (draggingFrame != null && _dockingManager.isDropAllowed(draggingFrame, _tabbedPane.getComponentAt(cursorTab), draggingFrame.getContext().getCurrentDockSide())) {
                            _dockingManager.addUndo(_dockingManager.getResourceString("Undo.moving"));
                            _tabbedPane.moveSelectedTabTo(cursorTab);
                            draggingFrame.fireDockableFrameEvent(4014);
                        }
                    }
                    // Both exits return, so a reorder drag never reaches the frame-drag or resize
                    // code below.
                    return;
                }
                return;
            }
            else if (_frame != null && _frame.isDocked() && isTabPanelEvent(e)) { // frame dragging as part of the tabbed pane
                _dockingManager.pauseDragFrame(); // don't drag it around
                return;
            }
        }

        // No press has been recorded since the last release, so there is nothing to drag or resize
        // from.
        if (_startingBounds == null) {
            return;
        }

        // this point is in the coordinate of root container
        Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), (Component) ((Dockable) _component).getDockingManager().getRootPaneContainer());
        // The shift is the press point minus the current point, so moving right or down makes it
        // negative. Example: press at x 500, now at 530, gives shiftX -30.
        int shiftX = _eventMouseScreenX - p.x;
        int shiftY = _eventMouseScreenY - p.y;

        // The frame moves only with the left button, and only when it is neither maximized nor in
        // autohide. dragFrame receives the current point in root pane coordinates, not the shift.
        if (_frame != null && isDraggingTarget(e)) { // dragging frame
            if (_frame != null && !_frame.isDockable() && _frame.isDocked()) { // frame is not dockable
                return;
            }
            if (_frame.isMaximized() || _frame.isAutohide() || _frame.isAutohideShowing() || !SwingUtilities.isLeftMouseButton(e)) { // don't drag when it's in the maximized or autohide mode
                return;
            }
            _dockingManager.dragFrame(_frame, p.x, p.y, PortingUtils.getMouseModifiers(e));
        }
        else if (_tabbedPane != null) { // tab related mouse event
            DockableFrame frame = (DockableFrame) _tabbedPane.getSelectedComponent();
            if (frame == null) {
                return;
            }
            if (!frame.isDockable() && frame.isDocked()) {
                return;
            }
            if (frame.isMaximized() || frame.isAutohide() || frame.isAutohideShowing() || !SwingUtilities.isLeftMouseButton(e)) { // don't drag when it's in the maximized or autohide mode
                return;
            }
            _dockingManager.dragFrame(frame, p.x, p.y, PortingUtils.getMouseModifiers(e));
        }
        else { // resizing
            if (!_dockingManager.isResizable()) {
                return;
            }
            else if (_frame != null && !_frame.isSlidingAutohide()) {
                return;
            }
            Dimension m = _component.getMinimumSize();
            Dimension M = _component.getMaximumSize();
            Rectangle containerRect;
            // The position starts as the current one, read from the wrapper when there is one. The
            // south and east cases keep it, while the cases that move the top or left edge replace
            // it.
            int x = _component.getParent() instanceof HeavyweightWrapper ? _component.getParent().getX() : _component.getX();
            int y = _component.getParent() instanceof HeavyweightWrapper ? _component.getParent().getY() : _component.getY();
            int w;
            int h;
            // The limit is the parent's bounds, or the wrapper's parent when wrapped. Only its
            // width and height are used, as far edges. A container, or a component with no parent,
            // gets an unbounded area.
            if (!(_component instanceof FrameContainer) && _component.getParent() != null) {
                containerRect = _component.getParent() instanceof HeavyweightWrapper ? _component.getParent().getParent().getBounds() : _component.getParent().getBounds();
            }
            else {
                containerRect = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }

            // Each case first clamps the shift so the size stays between minimum and maximum, then
            // so the moved edge stays inside the area, and then builds x, y, w and h.
            switch (_resizeDir) {
                case RESIZE_NONE:
                    return;
                // Top edge: moving up makes shiftY positive. Example: y 100, height 200, minimum
                // height 50, drag down 180 gives shiftY -180. Since 200 - 180 = 20 is below 50,
                // shiftY becomes -150, giving y 250 and h 50.
                case NORTH:
                    if (_startingBounds.height + shiftY < m.height) {
                        shiftY = -(_startingBounds.height - m.height);
                    }
                    else if (_startingBounds.height + shiftY > M.height) {
                        shiftY = M.height - _startingBounds.height;
                    }
                    // The top edge may not rise above 0: capping shiftY at the starting y puts y
                    // at 0.
                    if (_startingBounds.y - shiftY < 0) {
                        shiftY = _startingBounds.y;
                    }
                    x = _startingBounds.x;
                    y = _startingBounds.y - shiftY;
                    w = _startingBounds.width;
                    h = _startingBounds.height + shiftY;
                    break;
                // Bottom edge: a downward move makes shiftY negative, which adds to the height.
                case SOUTH:
                    if (_startingBounds.height - shiftY < m.height) {
                        shiftY = _startingBounds.height - m.height;
                    }
                    else if (_startingBounds.height - shiftY > M.height) {
                        shiftY = -(M.height - _startingBounds.height);
                    }
                    // Example: y 100, height 200, area height 350, drag down 100 gives shiftY
                    // -100. The bottom, 400, exceeds 350, so shiftY becomes -50 and h 250.
                    if (_startingBounds.y + _startingBounds.height - shiftY > containerRect.height) {
                        shiftY = _startingBounds.y + _startingBounds.height - containerRect.height;
                    }
                    w = _startingBounds.width;
                    h = _startingBounds.height - shiftY;
                    break;
                // Right edge, mirroring SOUTH on the x axis. Example: width 200, minimum width
                // 100, drag left 150 gives shiftX 150. Since 200 - 150 = 50 is below 100, shiftX
                // becomes 100 and w 100.
                case EAST:
                    if (_startingBounds.width - shiftX < m.width) {
                        shiftX = _startingBounds.width - m.width;
                    }
                    else if (_startingBounds.width - shiftX > M.width) {
                        shiftX = -(M.width - _startingBounds.width);
                    }
                    if (_startingBounds.x + _startingBounds.width - shiftX > containerRect.width) {
                        shiftX = _startingBounds.x + _startingBounds.width - containerRect.width;
                    }
                    w = _startingBounds.width - shiftX;
                    h = _startingBounds.height;
                    break;
                // Left edge, mirroring NORTH: x moves by -shiftX while the width grows by shiftX,
                // so the right edge stays where it was and x never goes below 0.
                case WEST:
                    if (_startingBounds.width + shiftX < m.width) {
                        shiftX = -(_startingBounds.width - m.width);
                    }
                    else if (_startingBounds.width + shiftX > M.width) {
                        shiftX = M.width - _startingBounds.width;
                    }
                    if (_startingBounds.x - shiftX < 0) {
                        shiftX = _startingBounds.x;
                    }
                    x = _startingBounds.x - shiftX;
                    y = _startingBounds.y;
                    w = _startingBounds.width + shiftX;
                    h = _startingBounds.height;
                    break;
                // The diagonal cases apply the two single-edge clamps, one for each axis,
                // independently of each other.
                case SOUTH_EAST:
                    if (_startingBounds.width - shiftX < m.width) {
                        shiftX = _startingBounds.width - m.width;
                    }
                    else if (_startingBounds.width - shiftX > M.width) {
                        shiftX = -(M.width - _startingBounds.width);
                    }
                    if (_startingBounds.x + _startingBounds.width - shiftX > containerRect.width) {
                        shiftX = _startingBounds.x + _startingBounds.width - containerRect.width;
                    }
                    if (_startingBounds.height - shiftY < m.height) {
                        shiftY = _startingBounds.height - m.height;
                    }
                    else if (_startingBounds.height - shiftY > M.height) {
                        shiftY = -(M.height - _startingBounds.height);
                    }
                    if (_startingBounds.y + _startingBounds.height - shiftY > containerRect.height) {
                        shiftY = _startingBounds.y + _startingBounds.height - containerRect.height;
                    }
                    w = _startingBounds.width - shiftX;
                    h = _startingBounds.height - shiftY;
                    break;
                case SOUTH_WEST:
                    if (_startingBounds.height - shiftY < m.height) {
                        shiftY = _startingBounds.height - m.height;
                    }
                    else if (_startingBounds.height - shiftY > M.height) {
                        shiftY = -(M.height - _startingBounds.height);
                    }
                    if (_startingBounds.y + _startingBounds.height - shiftY > containerRect.height) {
                        shiftY = _startingBounds.y + _startingBounds.height - containerRect.height;
                    }
                    if (_startingBounds.width + shiftX < m.width) {
                        shiftX = -(_startingBounds.width - m.width);
                    }
                    else if (_startingBounds.width + shiftX > M.width) {
                        shiftX = M.width - _startingBounds.width;
                    }
                    if (_startingBounds.x - shiftX < 0) {
                        shiftX = _startingBounds.x;
                    }
                    x = _startingBounds.x - shiftX;
                    y = _startingBounds.y;
                    w = _startingBounds.width + shiftX;
                    h = _startingBounds.height - shiftY;
                    break;
                case NORTH_EAST:
                    if (_startingBounds.height + shiftY < m.height) {
                        shiftY = -(_startingBounds.height - m.height);
                    }
                    else if (_startingBounds.height + shiftY > M.height) {
                        shiftY = M.height - _startingBounds.height;
                    }
                    if (_startingBounds.y - shiftY < 0) {
                        shiftY = _startingBounds.y;
                    }
                    if (_startingBounds.width - shiftX < m.width) {
                        shiftX = _startingBounds.width - m.width;
                    }
                    else if (_startingBounds.width - shiftX > M.width) {
                        shiftX = -(M.width - _startingBounds.width);
                    }
                    if (_startingBounds.x + _startingBounds.width - shiftX > containerRect.width) {
                        shiftX = _startingBounds.x + _startingBounds.width - containerRect.width;
                    }
                    x = _startingBounds.x;
                    y = _startingBounds.y - shiftY;
                    w = _startingBounds.width - shiftX;
                    h = _startingBounds.height + shiftY;
                    break;
                case NORTH_WEST:
                    if (_startingBounds.width + shiftX < m.width) {
                        shiftX = -(_startingBounds.width - m.width);
                    }
                    else if (_startingBounds.width + shiftX > M.width) {
                        shiftX = M.width - _startingBounds.width;
                    }
                    if (_startingBounds.x - shiftX < 0) {
                        shiftX = _startingBounds.x;
                    }
                    if (_startingBounds.height + shiftY < m.height) {
                        shiftY = -(_startingBounds.height - m.height);
                    }
                    else if (_startingBounds.height + shiftY > M.height) {
                        shiftY = M.height - _startingBounds.height;
                    }
                    if (_startingBounds.y - shiftY < 0) {
                        shiftY = _startingBounds.y;
                    }
                    x = _startingBounds.x - shiftX;
                    y = _startingBounds.y - shiftY;
                    w = _startingBounds.width + shiftX;
                    h = _startingBounds.height + shiftY;
                    break;
                default:
                    return;
            }

            // A showing autohide frame is also kept at or beyond the origin of the docked frame
            // container, converted into the parent's coordinates, and no wider or taller than that
            // container.
            if (_frame != null && _frame.isAutohideShowing()) {
                Rectangle _frameContainerBounds = _dockingManager.getDockedFrameContainer().getBounds();
                Rectangle frameContainerBounds = SwingUtilities.convertRectangle(_dockingManager.getDockedFrameContainer().getParent(), _frameContainerBounds, _component.getParent());
                // The new frame cannot go outside of the frameContainerBounds
                if (y < frameContainerBounds.y)
                    y = frameContainerBounds.y;
                if (x < frameContainerBounds.x)
                    x = frameContainerBounds.x;
                if (w > frameContainerBounds.width)
                    w = frameContainerBounds.width;
                if (h > frameContainerBounds.height)
                    h = frameContainerBounds.height;
            }
            // Only reports the new bounds; endResizingFrame on release completes the resize.
            _dockingManager.resizingFrame(_component, x, y, w, h);
        }
    }

    /**
     * Ends the gesture. The shared press state is cleared first, so each path after that point
     * leaves it reset. Without a drag, the release is forwarded to another active listener or
     * cancels the pending drag. After a drag, it cancels when _discardRelease is set, ends the
     * frame drag when no resize direction was chosen, or else restores the glass pane and ends the
     * resize.
     */
    public void mouseReleased(MouseEvent e) {
        initDockingManager(e);

        if (_frame == null) {
            return;
        }
        else if (_dockingManager == null) {
            JideSwingUtilities.retargetMouseEvent(e.getID(), e, _frame);
            return; // this DockableFrame is not set to a docking manager. Retarget the event to the frame
        }

        // For a disabled tab, this only unregisters the adapter from the manager.
        if (isFrameDisabled()) { // do nothing
            _dockingManager.setActiveMouseInputListener(null); // clear the active MouseInputListener in the docking manager
            return;
        }

        if (e.isPopupTrigger() && _dockingManager.isShowContextMenu() && _frame.isShowContextMenu()) {
            showContextMenu(e);
        }

        // event received and processed, clear the saved event and starting bounds
        _startingBounds = null;
        _mouseOnComponent = null;
        // Drops the container borrowed from the frame's parent in mousePressed.
        if (_needClearTabbedPane) {
            _tabbedPane = null;
        }
        _needClearTabbedPane = false;

        // A click with no drag: if another listener is active in the manager, the release goes to
        // that listener; otherwise the drag begun on press is cancelled.
        if (!_dragged) {
            // no drag operations
            MouseInputListener activeMouseInputListener = _dockingManager.getActiveMouseInputListener();
            if (activeMouseInputListener != this && activeMouseInputListener != null) {
                activeMouseInputListener.mouseReleased(e);
            }
            else {
                _dockingManager.cancelDragging(); // nothing happened, just cancel the dragging
                _dockingManager.setActiveMouseInputListener(null); // clear the active MouseInputListener in the docking manager
            }
            return; // do nothing
        }

        setDrag(false); // reset the flag
        _dockingManager.setActiveMouseInputListener(null); // clear the active MouseInputListener in the docking manager

        // Off-border presses and refused tab reorders end here: the drag begun on press is
        // cancelled rather than completed.
        if (_discardRelease) {
            _dockingManager.cancelDragging(); // cancel drag
            _discardRelease = false; // reset this field
            return;
        }

        // No resize direction means the press started a drag.
        if (_resizeDir == RESIZE_NONE) { // if dragged
            if (_frame != null) { // finish dragging
                _dockingManager.endDraggingFrame(_frame);
                return;
            }
            else if (_tabbedPane != null && isTabPanelEvent(e)) {
                DockableFrame frame = (DockableFrame) _tabbedPane.getSelectedComponent();
                _dockingManager.endDraggingFrame(frame);
                _savedTabRects = null;
                return;
            }
        }
        else { // if resize occurred
            // Undoes what mousePressed did to the glass pane: it gets the default cursor back and
            // its saved visibility.
            if (_dockingManager.isUseGlassPaneEnabled()) {
                final Container topLevelAncestor = _component.getTopLevelAncestor();
                if (topLevelAncestor instanceof JFrame) {
                    ((JFrame) _component.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getDefaultCursor());
                    ((JFrame) _component.getTopLevelAncestor()).getGlassPane().setVisible(_glassPaneVisibility);
                }
                else if (topLevelAncestor instanceof JApplet) {
                    ((JApplet) topLevelAncestor).getGlassPane().setCursor(Cursor.getDefaultCursor());
                    ((JApplet) topLevelAncestor).getGlassPane().setVisible(_glassPaneVisibility);
                }
                else if (topLevelAncestor instanceof JWindow) {
                    ((JWindow) topLevelAncestor).getGlassPane().setCursor(Cursor.getDefaultCursor());
                    ((JWindow) topLevelAncestor).getGlassPane().setVisible(_glassPaneVisibility);
                }
                else if (topLevelAncestor instanceof JDialog) {
                    ((JDialog) topLevelAncestor).getGlassPane().setCursor(Cursor.getDefaultCursor());
                    ((JDialog) topLevelAncestor).getGlassPane().setVisible(_glassPaneVisibility);
                }
                _glassPaneVisibility = false;
            }
            _dockingManager.endResizingFrame(_component); // complete resizing frame
        }

        // Resets the press values. The drag paths above return before this point, and mousePressed
        // sets these values again on the next press.
        _eventMouseScreenX = 0;
        _eventMouseScreenY = 0;
        _eventMouseRelativeX = 0;
        _eventMouseRelativeY = 0;
        _startingBounds = null;
        _resizeDir = RESIZE_NONE;
    }

    /**
     * Shows a resize cursor over the borders of an autohide frame that is showing and sliding. It
     * uses the same edge order and corner zone as mousePressed, so the cursor matches the
     * direction a press would pick. Elsewhere the cursor is set to null, which makes the component
     * use its parent's cursor.
     */
    public void mouseMoved(MouseEvent e) {
        if (_frame == null || _component == null) {
            JideSwingUtilities.retargetMouseEvent(e.getID(), e, _frame);
            return;
        }
        else if (!_frame.isAutohideShowing()) // not showing
        {
            return;
        }
        else if (!_frame.isSlidingAutohide()) {
            return;
        }

        initDockingManager(e);

        if (!_dockingManager.isResizable()) {
            return;
        }
        else if (e.getSource() == _component) {
            // The same resize guards as mousePressed, so no resize cursor appears where a press
            // could not resize.
            if (!(_component.getTopLevelAncestor() instanceof FloatingContainer) && _component instanceof DockableFrame && ((DockableFrame) _component).isDocked()) { // not floating && dockable frame && frame is docked
                return; // can't resize on frame when it is docked
            }
            else if (_component instanceof FrameContainer && !(_component.getTopLevelAncestor() instanceof FloatingContainer)) {
                return; // can't resize a FrameContainer unless it is in Floating state
            }
            else if (_component.getTopLevelAncestor() instanceof FloatingContainer
                    && !(_component instanceof DockableFrame && ((DockableFrame) _component).isFloated())
                    && DockingUtils.getFrameContainerCount(_dockingManager, ((FloatingContainer) _component.getTopLevelAncestor()).getContentPane()) > 1) {
                return; // can't resize on the FrameContainer in a floating state.
            }

            Insets insets = _component.getInsets();
            // A container only gets east, south and south-east cursors, matching its right and
            // bottom resize borders.
            if (_component instanceof FrameContainer) {
                if (e.getX() >= _component.getWidth() - insets.right) {
                    if (insets.bottom > 0 && (e.getY() > _component.getHeight() - resizeCornerSize - insets.bottom)) {
                        _component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                    }
                    else {
                        _component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                    }
                }
                else if (e.getY() >= _component.getHeight() - insets.bottom) {
                    if (insets.right > 0 && (e.getX() > _component.getWidth() - resizeCornerSize - insets.right)) {
                        _component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                    }
                    else {
                        _component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                    }
                }
                else {
                    _component.setCursor(null);
                }
                return;
            }
            if (e.getX() <= insets.left) {
                if (insets.top > 0 && e.getY() < resizeCornerSize + insets.top) {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                }
                else if (insets.bottom > 0 && e.getY() > _component.getHeight() - resizeCornerSize - insets.bottom) {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                }
                else if (_frame != null && _frame.isAutohideShowing()) {
                    _component.setCursor(JideCursors.getPredefinedCursor(20));
                }
                else {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                }
            }
            else if (e.getX() >= _component.getWidth() - insets.right) {
                if (insets.top > 0 && e.getY() < resizeCornerSize + insets.top) {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                }
                else if (insets.bottom > 0 && e.getY() > _component.getHeight() - resizeCornerSize - insets.bottom) {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                }
                else if (_frame != null && _frame.isAutohideShowing()) {
                    _component.setCursor(JideCursors.getPredefinedCursor(20));
                }
                else {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                }
            }
            else if (e.getY() <= insets.top) {
                if (insets.left > 0 && e.getX() < resizeCornerSize + insets.left) {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                }
                else if (insets.right > 0 && e.getX() > _component.getWidth() - resizeCornerSize - insets.right) {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                }
                else if (_frame != null && _frame.isAutohideShowing()) {
                    _component.setCursor(JideCursors.getPredefinedCursor(21));
                }
                else {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                }
            }
            else if (e.getY() >= _component.getHeight() - insets.bottom) {
                if (insets.left > 0 && e.getX() < resizeCornerSize + insets.left) {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                }
                else if (insets.right > 0 && e.getX() > _component.getWidth() - resizeCornerSize - insets.right) {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                }
                else if (_frame != null && _frame.isAutohideShowing()) {
                    _component.setCursor(JideCursors.getPredefinedCursor(21));
                }
                else {
                    _component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                }
            }
            else {
                _component.setCursor(null);
            }
        }
        else {
            _component.setCursor(null);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    /**
     * When the pointer leaves, the frame gets the default cursor back, replacing any resize cursor
     * that mouseMoved set.
     */
    public void mouseExited(MouseEvent e) {
        if (_frame == null) {
            return;
        }
        initDockingManager(e);

        _frame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * A left click asks for focus for the frame. A left double-click on a title component or a
     * Gripper, or in the tab panel, runs the action chosen by the manager's double-click setting.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger() && _dockingManager.isShowContextMenu() && _frame.isShowContextMenu()) {
            showContextMenu(e);
        }

        if (_dockingManager == null) {
            JideSwingUtilities.retargetMouseEvent(e.getID(), e, _frame);
            return; // this DockableFrame is not set to a docking manager. Retarget the event to the frame
        }
        if (e.isPopupTrigger() && _dockingManager.isShowContextMenu() && _frame.isShowContextMenu()) {
            showContextMenu(e);
        }

        if (SwingUtilities.isLeftMouseButton(e) && _frame != null) { // process frame activation
            _frame.requestFocusInInternalWindow();
        }

        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            Object source = e.getSource();
            if (_frame != null && (
                    source == _frame.getUI().getTitlePane() // double-click on either title bar
                            || source == _frame.getTitleBarComponent()
                            || source == _frame.getTitleLabelComponent()
                            || source instanceof Gripper
            )) {
                // 0 floats, 1 maximizes, 2 autohides, -2 runs the custom double click action
                if (_dockingManager.getDoubleClickAction() == 0) {
                    // The floating action gets !isFloatAllTabs, so with float-all-tabs on, a title
                    // bar double-click passes false.
                    _frame.getFloatingAction(!_dockingManager.isFloatAllTabs()).actionPerformed(new ActionEvent(e.getSource(), 0, "DOUBLE_CLICK_TO_FLOAT"));
                }
                else if (_dockingManager.getDoubleClickAction() == 1) {
                    _frame.getMaximizeAction().actionPerformed(new ActionEvent(e.getSource(), 0, "DOUBLE_CLICK_TO_MAXIMIZE"));
                }
                else if (_dockingManager.getDoubleClickAction() == 2) {
                    _frame.getAutohideAction().actionPerformed(new ActionEvent(e.getSource(), 0, "DOUBLE_CLICK_TO_AUTOHIDE"));
                }
                else if (_dockingManager.getDoubleClickAction() == -2) {
                    Action customDoubleClickAction = _frame.getCustomDoubleClickAction();
                    if (customDoubleClickAction != null) {
                        customDoubleClickAction.actionPerformed(new ActionEvent(e.getSource(), 0, "DOUBLE_CLICK_CUSTOM"));
                    }
                }
            }
            else if (_tabbedPane != null && isTabPanelEvent(e)) { // double click on tab panel
                Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), _tabbedPane);
                int tabIndex = _tabbedPane.getUI().tabForCoordinate(_tabbedPane, p.x, p.y);
                if (tabIndex >= 0 && tabIndex < _tabbedPane.getTabCount() && !_tabbedPane.isEnabledAt(tabIndex)) { // tab disabled
                    return;
                }

                DockableFrame frame = (DockableFrame) _tabbedPane.getSelectedComponent();
                if (_dockingManager.getDoubleClickAction() == 0) {
                    // The argument is true when float-all-tabs is off or a tab was hit, so it is
                    // false only for a double-click on the empty tab area while float-all-tabs is
                    // on.
                    frame.getFloatingAction(!_dockingManager.isFloatAllTabs() || tabIndex != -1).actionPerformed(new ActionEvent(e.getSource(), 0, "DOUBLE_CLICK_TO_FLOAT"));
                }
                else if (_dockingManager.getDoubleClickAction() == 1) {
                    frame.getMaximizeAction().actionPerformed(new ActionEvent(e.getSource(), 0, "DOUBLE_CLICK_TO_MAXIMIZE"));
                }
                else if (_dockingManager.getDoubleClickAction() == 2) {
                    frame.getAutohideAction().actionPerformed(new ActionEvent(e.getSource(), 0, "DOUBLE_CLICK_TO_AUTOHIDE"));
                }
                else if (_dockingManager.getDoubleClickAction() == -2) {
                    Action customDoubleClickAction = frame.getCustomDoubleClickAction();
                    if (customDoubleClickAction != null) {
                        customDoubleClickAction.actionPerformed(new ActionEvent(e.getSource(), 0, "DOUBLE_CLICK_CUSTOM"));
                    }
                }
            }
        }
    }

    /**
     * Delegates to the frame; both callers check _frame for null first.
     */
    private boolean isDraggingTarget(MouseEvent event) {
        return _frame.isDraggingTarget(event);
    }

    /**
     * Shows the manager's context menu. When the source is one of the frame's title components,
     * the menu is for that frame and the last argument is false. When the event is in the tab
     * panel, the tab under the pointer is activated first, and the menu is for that tab's frame
     * with the last argument true. The event is consumed whether or not a menu was shown.
     */
    private void showContextMenu(MouseEvent e) {
        Object source = e.getSource();
        if (_frame != null && (
                source == _frame.getUI().getTitlePane()
                        || source == _frame.getTitleBarComponent()
                        || source == _frame.getTitleLabelComponent()
        )) {
            _dockingManager.showContextMenu((Component) source, e.getPoint(), _frame, false);
        }
        else if (_tabbedPane != null && isTabPanelEvent(e)) {
            Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), _tabbedPane);
            int index = _tabbedPane.getTabAtLocation(p.x, p.y);
            if (index != -1) {
                final DockableFrame frame = _tabbedPane.getFrame(index);
                frame.getDockingManager().activateFrame(frame.getKey());
                _dockingManager.showContextMenu((Component) e.getSource(), e.getPoint(), (DockableFrame) _tabbedPane.getComponentAt(index), true);
            }
        }
        e.consume();
    }

}
