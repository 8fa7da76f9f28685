package com.jidesoft.docking;

import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class FrameMouseHandler extends MouseInputAdapter implements SwingConstants {

    private int pressX, pressY;
    private int dragOffsetY;
    private boolean dragging2;
    private int dragThreshold = 16;

    private DockableFrame frame;

    private FrameContainer frameContainer;

    private DockingManager dockingManager;

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.isPopupTrigger() && dockingManager.isShowContextMenu() && frame.isShowContextMenu()) {
            showPopupMenu(event);
        }
        // Without a docking manager the event is only forwarded to the frame.
        if (dockingManager == null) {
            JideSwingUtilities.retargetMouseEvent(event.getID(), event, frame);
            return;
        }
        if (event.isPopupTrigger() && dockingManager.isShowContextMenu() && frame.isShowContextMenu()) {
            showPopupMenu(event);
        }
        if (SwingUtilities.isLeftMouseButton(event) && frame != null) {
            frame.requestFocusInInternalWindow();
        }
        // Only left-button double clicks go on; single left clicks stop after the focus request.
        if (event.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(event)) {
            return;
        }
        Object source = event.getSource();
        // double click on the frame's own title bar
        if (frame != null) {
            if (source == frame.getUI().getTitlePane() ||
                    (source == frame.getTitleBarComponent()) ||
                    (source == frame.getTitleLabelComponent()) ||
                    (source instanceof Gripper)) {
                if (dockingManager.getDoubleClickAction() == 0) {
                    frame.getFloatingAction(!dockingManager.isFloatAllTabs()).actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18476, -1646)));
                } else if (dockingManager.getDoubleClickAction() == 1) {
                    frame.getMaximizeAction().actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18479, 1696)));
                } else if (dockingManager.getDoubleClickAction() == 2) {
                    frame.getAutohideAction().actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18464, 15097)));
                } else if (dockingManager.getDoubleClickAction() == -2) {
                    Action customDoubleClickAction = frame.getCustomDoubleClickAction();
                    // With no custom action set, the double click does nothing.
                    if (customDoubleClickAction != null) {
                        customDoubleClickAction.actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18477, 14715)));
                    }
                }
                // Returning here keeps a title-bar double click from also running the tab-area
                // handling below.
                return;
            }
        }
        // double click on the tab area of the frame container
        if (frameContainer != null) {
            if (isPointInHeader(event)) {
                // tabForCoordinate takes container coordinates, and the event source may be a
                // child component.
                Point point = SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), frameContainer);
                int index = frameContainer.getUI().tabForCoordinate(frameContainer, point.x, point.y);
                // A disabled tab swallows the double click; an index outside the tab range falls
                // through to the selected frame.
                if (index >= 0 && index < frameContainer.getTabCount()) {
                    if (!frameContainer.isEnabledAt(index)) {
                        return;
                    }
                }
                // Acts on the selected frame, not the tab under the pointer; the cast assumes
                // every tab holds a DockableFrame.
                DockableFrame selectedFrame = (DockableFrame) frameContainer.getSelectedComponent();
                if (dockingManager.getDoubleClickAction() == 0) {
                    boolean floatAllTabs = dockingManager.isFloatAllTabs();
                    // The argument is false only when float-all-tabs is on and the double click
                    // hit no tab (index -1), i.e. empty header space.
                    selectedFrame.getFloatingAction(!floatAllTabs || index != -1).actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18478, -17105)));
                } else if (dockingManager.getDoubleClickAction() == 1) {
                    selectedFrame.getMaximizeAction().actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18474, 23692)));
                } else if (dockingManager.getDoubleClickAction() == 2) {
                    selectedFrame.getAutohideAction().actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18475, -29740)));
                } else if (dockingManager.getDoubleClickAction() == -2) {
                    Action customDoubleClickAction = selectedFrame.getCustomDoubleClickAction();
                    if (customDoubleClickAction != null) {
                        customDoubleClickAction.actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18467, 19848)));
                    }
                }
            }
        }
    }

}
