/*
 * Splits docking containers with a divider that lets mouse events reach the standard JideSplitPane
 * divider handling only while the docking manager allows resizing, and tells that manager when an
 * autohide-showing frame next to the divider starts or stops being resized. The split pane is cast
 * to ContainerContainer to reach its docking manager. When DockableFrame.ab is set, the resizable
 * checks and superclass calls are skipped and only the frame notifications run.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;
import com.jidesoft.utils.SystemInfo;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class ContainerContainerDivider extends JideSplitPaneDivider
{
    @Override
    protected JideSplitPaneDivider.MouseHandler createMouseHandler() {
        // Installing this handler routes every divider mouse event through the resizable check
        // below.
        return new ContainerContainerDivider.DividerMouseHandler();
    }
    
    public ContainerContainerDivider(JideSplitPane splitPane) {
        super(splitPane);
        
        // The superclass cursor stays only when ab is false and resizing is allowed; with ab set
        // the cursor is always reset.
        if (!DockableFrame.ab && isDockingResizable()) {
            return;
        }
        
        // a divider that can't be resized shows the plain cursor
        setCursor(Cursor.getDefaultCursor());
    }
    
    /**
     * Returns true while there is no split pane or docking manager yet,
     * otherwise whether the docking manager allows resizing.
     */
    private boolean isDockingResizable() {
        boolean ab = DockableFrame.ab;
        // With no split pane or no docking manager yet there is nothing to ask, so resizing counts
        // as allowed.
        if (!ab && (_jideSplitPane == null || (!ab && ((ContainerContainer)_jideSplitPane).getDockingManager() == null))) {
            return true;
        }
        
        return getDockingManager().isResizable();
    }
    
    private DockingManager getDockingManager() {
        // Throws ClassCastException if the split pane is not a ContainerContainer.
        return ((ContainerContainer)_jideSplitPane).getDockingManager();
    }
    
    class DividerMouseHandler extends JideSplitPaneDivider.MouseHandler {
        @Override
        public void mousePressed(MouseEvent e) {
            if (!DockableFrame.ab) {
                if (!ContainerContainerDivider.this.isDockingResizable()) {
                    return;
                }
                super.mousePressed(e);
            }
            DockableFrame findResizableFrame = ContainerContainerDivider.this.findResizableFrame();
            if (findResizableFrame != null) {
                ContainerContainerDivider.this.getDockingManager().beginResizingFrame(findResizableFrame, 0);
            }
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
            if (!DockableFrame.ab) {
                if (!ContainerContainerDivider.this.isDockingResizable()) {
                    return;
                }
                super.mouseReleased(e);
                // Stops before findResizableFrame, which reads the split pane directly.
                if (ContainerContainerDivider.this._jideSplitPane == null) {
                    return;
                }
            }
            DockableFrame findResizableFrame = ContainerContainerDivider.this.findResizableFrame();
            if (findResizableFrame != null) {
                ContainerContainerDivider.this.getDockingManager().endResizingFrame(findResizableFrame);
            }
        }
        
        @Override
        public void mouseDragged(MouseEvent e) {
            if (!DockableFrame.ab) {
                if (!ContainerContainerDivider.this.isDockingResizable()) {
                    return;
                }
                super.mouseDragged(e);
            }
            DockableFrame findResizableFrame = ContainerContainerDivider.this.findResizableFrame();
            if (findResizableFrame != null) {
                ContainerContainerDivider.this.getDockingManager().endResizingFrame(findResizableFrame);
            }
        }
        
        @Override
        public void mouseMoved(MouseEvent e) {
            boolean b = ContainerContainerDivider.this.isDockingResizable();
            if (!DockableFrame.ab) {
                if (!b) {
                    return;
                }
                // Once resizing is allowed, superclass hover handling runs only on JDK 6 or newer.
                b = SystemInfo.isJdk6Above();
            }
            if (b) {
                super.mouseMoved(e);
            }
        }
    }
    
    /**
     * Returns the autohide-showing frame on either side of this divider, or null.
     */
    private DockableFrame findResizableFrame() {
        boolean ab = DockableFrame.ab;
        // Divider index i sits between pane i and pane i+1, e.g. divider 0 lies between panes 0
        // and 1; the earlier pane is checked first.
        int indexOfDivider = _jideSplitPane.indexOfDivider(this);
        
        Object o = _jideSplitPane.getPaneAt(indexOfDivider);
        if (!ab) {
            if (o instanceof DockableFrame && ((DockableFrame)o).isAutohideShowing()) {
                return (DockableFrame)o;
            }
            o = _jideSplitPane.getPaneAt(indexOfDivider + 1);
        }
        
        if (o instanceof DockableFrame) {
            // With ab set, only the pane at the divider's own index is looked at and its autohide
            // state is not checked.
            if (!ab && !((DockableFrame)o).isAutohideShowing()) {
                return null;
            }
            
            return (DockableFrame)o;
        }
        
        return null;
    }
}
