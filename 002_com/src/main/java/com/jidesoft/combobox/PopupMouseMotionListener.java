/*
 * Mouse motion listener that forwards every drag and move event, with its id, to
 * com.jidesoft.swing.aJ.a along with the component given at construction.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class PopupMouseMotionListener implements MouseMotionListener {
    private Component _component;

    /**
     * Leaves the component null, so forwarded events are passed with null.
     */
    public PopupMouseMotionListener() {
        super();
    }

    public PopupMouseMotionListener(Component component) {
        _component = component;
    }

    /**
     * @return the component
     */
    public Component getComponent() {
        return _component;
    }

    /*
     * @see MouseMotionListener#mouseDragged(MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        com.jidesoft.swing.aJ.a(e.getID(), e, getComponent());
    }

    /*
     * @see MouseMotionListener#mouseMoved(MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {
        // Moves are forwarded the same way as drags, with no filtering.
        com.jidesoft.swing.aJ.a(e.getID(), e, getComponent());
    }
}
