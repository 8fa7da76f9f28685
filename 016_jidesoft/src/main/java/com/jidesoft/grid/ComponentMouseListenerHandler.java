/*
 * Handler that adds one shared MouseListener to each component it is given; its condition accepts
 * every component and its post-action does nothing.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.event.MouseListener;

final class ComponentMouseListenerHandler implements JideSwingUtilities.Handler {
    final MouseListener listener;

    ComponentMouseListenerHandler(MouseListener listener) {
        this.listener = listener;
    }

    public void action(Component component) {
        component.addMouseListener(listener);
    }

    public boolean condition(Component component) {
        return true;
    }

    public void postAction(Component component) {
    }
}
