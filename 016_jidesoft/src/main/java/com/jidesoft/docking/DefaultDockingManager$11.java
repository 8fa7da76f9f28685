/*
 * Tracks permanent focus changes to decide whether this docking manager owns focus. If the new
 * focus owner lies inside the manager's main panel or one of its floating containers, the manager
 * becomes focused. If it lies elsewhere in the same window as the main container, the focused flag
 * is cleared. Only a change into the focused state activates the manager and moves it to the front
 * of the shared static activeManagers list.
 */
package com.jidesoft.docking;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * 焦点变换监听: 焦点进入主面板或浮动容器时激活该管理器
 */
class DefaultDockingManager$11 implements PropertyChangeListener {
    final DefaultDockingManager manager;

    DefaultDockingManager$11(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Focus moving to a JRootPane, or to no component at all, is ignored and leaves the
        // focused flag as it was.
        if (event.getPropertyName().equals("permanentFocusOwner")
                && KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getPermanentFocusOwner() != null
                && !(KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getPermanentFocusOwner() instanceof JRootPane)) {
            if ((event.getNewValue() instanceof Component)) {
                Component newValue = (Component) event.getNewValue();
                if (newValue == null) {
                    return;
                }
                boolean changed = false;
                if (null != DockingUtils
                        .getManagedDockableHolder(this.manager, DefaultDockingManager.MainPanel.class, newValue)) {
                    // A manager that is already focused is still treated as changed when it has a
                    // group and that group does not have it selected.
                    if ((!this.manager.focused) || ((this.manager.getGroup() != null)
                            && (!this.manager.getGroup().isSelected(this.manager)))) {
                        this.manager.focused = true;
                        changed = true;
                    }
                } else if (null != DockingUtils
                        .getManagedDockableHolder(this.manager, FloatingContainer.class, newValue)) {
                    if ((!this.manager.focused) || ((this.manager.getGroup() != null)
                            && (!this.manager.getGroup().isSelected(this.manager)))) {
                        this.manager.focused = true;
                        changed = true;
                    }
                } else if ((SwingUtilities.getWindowAncestor(newValue) == SwingUtilities
                        .getWindowAncestor(this.manager.getMainContainer())) && (this.manager.focused)) {
                    this.manager.focused = false;
                    changed = true;
                }
                // Losing focus only clears the flag, because activation runs only when the result
                // is focused.
                if ((changed) && (this.manager.focused)) {
                    // The static flag is saved and restored, not reset to false, so an activation
                    // already under way keeps activating set to true after setActive returns.
                    boolean oldActivating = DefaultDockingManager.activating;
                    DefaultDockingManager.activating = true;
                    this.manager.setActive(true);
                    DefaultDockingManager.activating = oldActivating;
                    // Removing and then inserting at index 0 leaves one entry for this manager and
                    // puts the most recently focused manager first.
                    DefaultDockingManager.activeManagers.remove(this.manager);
                    DefaultDockingManager.activeManagers.add(0, this.manager);
                }
            }
        }
    }
}
