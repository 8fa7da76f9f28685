// Stand-in for com.jidesoft.popup.Popup of 002's shrunk JIDE copy (its JidePopup under another name):
// the jide-oss JidePopup with the members the copy's handlers in this package reach for. The owner's
// moves and hides and the popup's own resizes reach the JidePopup code through those handlers.
package com.jidesoft.popup;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentListener;
import java.security.AccessController;

import javax.accessibility.AccessibleContext;
import javax.swing.SwingUtilities;

import com.jidesoft.swing.ResizablePanel;

public class Popup extends JidePopup {
    AWTEventListener awtEventListener;
    ComponentListener resizeListener;
    Point ownerLocation;
    Component ownerComponent;
    ResizablePanel resizablePanel;
    private ComponentListener ownerListener;

    public Popup() {
        resizablePanel = new BoundsPanel(this);
        resizeListener = new ResizeHandler(this);
        addComponentListener(resizeListener);
    }

    /** The value PopupFactory gives every new popup: the popup type (light or heavy weight). */
    public void applyDefaultValue(int value) {
        setPopupType(value);
    }

    @Override
    public void showPopup(int x, int y, Component owner) {
        watchOwner(owner);
        super.showPopup(x, y, owner);
        SwingUtilities.invokeLater(new FocusRequest(this));
    }

    @Override
    public void showPopup(java.awt.Insets insets, Component owner) {
        watchOwner(owner);
        super.showPopup(insets, owner);
    }

    private void watchOwner(Component owner) {
        if (ownerComponent != null && ownerListener != null) {
            ownerComponent.removeComponentListener(ownerListener);
        }
        ownerComponent = owner;
        ownerLocation = null;
        if (owner != null) {
            ownerListener = new VisibilityAdapter(this);
            owner.addComponentListener(ownerListener);
            if (owner.isShowing()) {
                ownerLocation = owner.getLocationOnScreen();
            }
        }
        if (awtEventListener == null) {
            awtEventListener = new GlobalEventListener(this);
            AccessController.doPrivileged(new AddListenerAction(this));
        }
    }

    @Override
    public void hidePopupImmediately(boolean cancelled) {
        if (awtEventListener != null) {
            AccessController.doPrivileged(new RemoveListenerAction(this));
        }
        if (ownerComponent != null && ownerListener != null) {
            ownerComponent.removeComponentListener(ownerListener);
            ownerListener = null;
        }
        super.hidePopupImmediately(cancelled);
    }

    public void dismissPopup() {
        hidePopup();
    }

    void handleOwnerHidden() {
        ancestorHidden();
    }

    void handleOwnerMoved() {
        SwingUtilities.invokeLater(new PopupTask(this));
        if (ownerComponent != null && ownerComponent.isShowing()) {
            ownerLocation = ownerComponent.getLocationOnScreen();
        }
    }

    void updateBounds() {
        contentResized();
        SwingUtilities.invokeLater(new DeferredUpdate(this));
    }

    /** The move that follows the owner's, run after the owner has settled. */
    void runPendingTask() {
        ancestorMoved();
    }

    void performDeferredUpdate() {
        revalidate();
        repaint();
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleVisibilityValue(this);
        }
        return accessibleContext;
    }
}
