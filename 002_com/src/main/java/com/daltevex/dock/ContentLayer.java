/*
 * Layered pane that shows one content component in its default layer and keeps every default-layer
 * child stretched over its full area. setContent swaps that child, and the resize events enabled
 * in the constructor reapply the bounds.
 */
package com.daltevex.dock;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

final class ContentLayer extends JLayeredPane {

    @Override
    protected final void processComponentEvent(ComponentEvent componentevent) {
        // Only resizes are handled here; other component events go to the
        // normal handling.
        if (ComponentEvent.COMPONENT_RESIZED == componentevent.getID()) {
            // A 0 by 0 size passes the check below, so the children are then given zero bounds.
            int width = getWidth();
            int height = getHeight();
            if (width < 0 || height < 0) {
                return;
            }
            Component[] componentArray = getComponentsInLayer(JLayeredPane.DEFAULT_LAYER);
            for (int index = 0; index < componentArray.length; index++) {
                componentArray[index].setBounds(0, 0, getWidth(), getHeight());
            }

            validate();
            repaint();
            return;
        } else {
            super.processComponentEvent(componentevent);
        }
    }

    public ContentLayer(DockingPanel dockingPanel) {
        super();
        owner = dockingPanel;

        setOpaque(false);
        // Enables component events, so processComponentEvent receives resizes.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    public void setContent(JComponent jcomponent) {
        // Only the previous content is removed; any other children stay.
        if (content != null) {
            remove(content);
        }
        add(jcomponent, JLayeredPane.DEFAULT_LAYER);
        // Sized now, because no resize event arrives until the layer itself changes size.
        jcomponent.setBounds(0, 0, getWidth(), getHeight());
        content = jcomponent;

        validate();
    }

    JComponent content;

    final DockingPanel owner;
}
