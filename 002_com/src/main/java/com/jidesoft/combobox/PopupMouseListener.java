/*
 * Mouse listener that forwards clicks, presses and releases, each with its event id, to
 * com.jidesoft.swing.aJ.a together with the component given at construction. It ignores enter and
 * exit events.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class PopupMouseListener implements MouseListener {
    private Component _component;

    /**
     * With this constructor the component stays null, so every forwarded event is passed with
     * null.
     */
    public PopupMouseListener() {
        super();
    }

    public PopupMouseListener(Component component) {
        _component = component;
    }

    /**
     * @return the component
     */
    public Component getComponent() {
        return _component;
    }


    /*
     * @see MouseListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        // getComponent is read on each event, so a subclass overriding it changes the component
        // passed along.
        com.jidesoft.swing.aJ.a(e.getID(), e, getComponent());
    }

    /*
     * @see MouseListener#mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        com.jidesoft.swing.aJ.a(e.getID(), e, getComponent());
    }

    /*
     * @see MouseListener#mouseReleased(MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        com.jidesoft.swing.aJ.a(e.getID(), e, getComponent());
    }

    /*
     * @see MouseListener#mouseEntered(MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
    }

    /*
     * @see MouseListener#mouseExited(MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }
}
