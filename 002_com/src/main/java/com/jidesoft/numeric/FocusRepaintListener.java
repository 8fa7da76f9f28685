/*
 * Invalidates and repaints the whole panel whenever any octet field gains or loses focus, so the
 * panel is redrawn on each focus change.
 */
package com.jidesoft.numeric;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusRepaintListener implements FocusListener {

    final NumberField panel;

    FocusRepaintListener(NumberField panel) {
        this.panel = panel;
    }

    public void focusGained(FocusEvent e) {
        panel.invalidate();
        panel.repaint();
    }

    public void focusLost(FocusEvent e) {
        panel.invalidate();
        panel.repaint();
    }
}
