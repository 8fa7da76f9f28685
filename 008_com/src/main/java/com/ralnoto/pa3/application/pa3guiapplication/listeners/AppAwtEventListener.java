/*
 * Watches mouse clicks and presses dispatched anywhere in the application and, when one lands
 * inside a docking frame, makes the matching data view the selected one. The clicked component is
 * found under the mouse point and walked up its parent chain to the nearest DockableFrame or
 * Workspace. Only DockableFrame results carrying a FRAME_TYPE client property lead to action. A
 * plain data view is selected in the view manager panel, while a related data view is reported to
 * the related data view manager and the custom status bar is cleared.
 */
package com.ralnoto.pa3.application.pa3guiapplication.listeners;

import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppRelatedDataViewManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppStatusBarManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.Workspace;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.PortingUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Introspective AWT listener that receives notification about user generated events and tracks focus.
 * Is responsible for updating the viewManagerPanel according to selected window, therefore all user actions are
 * followed.
 *
 * User event tracking is necessary for keeping track of focused data view.
 */
public class AppAwtEventListener implements AWTEventListener {

    @Override
    public void eventDispatched(AWTEvent aEvent) {
        handleEvent(aEvent);
    }

    private void handleEvent(AWTEvent aEvent) {
        if (aEvent.getID() == MouseEvent.MOUSE_CLICKED || aEvent.getID() == MouseEvent.MOUSE_PRESSED) {

            if (aEvent.getSource() instanceof JideTabbedPane.NoFocusButton) {
                // Clicks on a tabbed-pane no-focus button whose type is 0 are ignored before any
                // frame lookup.
                if (((JideTabbedPane.NoFocusButton) aEvent.getSource()).getType() == 0) {
                    return;
                }
            }

            Component comp = getSource(aEvent);
            // A Workspace returned by the lookup fails this check, so clicks in the workspace area
            // change nothing.
            if (comp != null && comp instanceof DockableFrame) {
                DockableFrame frame = (DockableFrame) comp;
                AppCore app = AppCore.getInstance();

                AppCore.FRAME_TYPE type = (AppCore.FRAME_TYPE) frame.getClientProperty("FRAME_TYPE");
                if (type != null) {

                    switch (type) {

                        case DATA_VIEW:
                            // The view is selected again when its title differs from the panel's
                            // selection, or when the layout manager reports an empty active view
                            // title. This way, clicking an already selected view with no active
                            // title still reselects it.
                            if (!app.getViewManagerPanel().getSelectedViewTitle().equals(frame.getTitle()) || AppLayoutManager.getInstance().getActiveViewTitle().isEmpty()) {
                                app.getViewManagerPanel().selectViewItem(frame.getTitle());
                            }
                            break;

                        case DATA_VIEW_RELATED:
                            //select the related dataview
                            AppRelatedDataViewManager.getInstance().onRelatedDataViewActivated(frame.getKey());
                            AppStatusBarManager.getInstance().setDataViewCustomStatusBar(null);
                            break;
                    }
                }
            }
        }
    }

    private Component getSource(AWTEvent aEvent) {
        Component source = null;

        // Entered, exited, dragged and released mouse events yield no component, and so do events
        // of other kinds.
        if (aEvent instanceof MouseEvent && aEvent.getID() != MouseEvent.MOUSE_ENTERED
                && aEvent.getID() != MouseEvent.MOUSE_EXITED
                && aEvent.getID() != MouseEvent.MOUSE_DRAGGED
                && aEvent.getID() != MouseEvent.MOUSE_RELEASED) {
            MouseEvent mouseEvent = (MouseEvent) aEvent;
            Component c = mouseEvent.getComponent();
            if (c == null) {
                return null;
            }

            // The deepest component under the mouse point is taken, so a click on a nested control
            // still resolves to the frame that contains it.
            source = SwingUtilities.getDeepestComponentAt(c, mouseEvent.getX(), mouseEvent.getY());
        } else if (aEvent instanceof KeyEvent || aEvent instanceof FocusEvent) {
            if (aEvent.getSource() instanceof Component) {
                source = PortingUtils.getCurrentFocusComponent(aEvent);
            }
        }

        return getDockableFrameOrWorkspace(source);
    }

    /**
     * Returns the component itself if it is a DockableFrame or Workspace, otherwise the nearest
     * such ancestor, or null when the parent chain ends without one. Example: a table inside a
     * panel inside a DockableFrame resolves to that frame.
     */
    private Component getDockableFrameOrWorkspace(Component aComponent) {
        // Check for null pointer
        if (aComponent == null) {
            return null;
        }

        // Component is found already
        if (isDockableFrameOrWorkspace(aComponent)) {
            return aComponent;
        }

        // Start search from the parent class
        do {
            aComponent = aComponent.getParent();
            // Check for null pointer
            if (aComponent == null) {
                return null;
            }
        } while (!isDockableFrameOrWorkspace(aComponent));

        return aComponent;
    }

    private boolean isDockableFrameOrWorkspace(Component aComponent) {
        return ((aComponent instanceof DockableFrame) || (aComponent instanceof Workspace));
    }
}
