/*
 * Re-fires focus changes of the octet fields as focus events whose source is the panel, so panel
 * listeners see one component; moves between its own fields are dropped.
 */
package com.jidesoft.numeric;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusForwarder implements FocusListener {

    final NumberField panel;

    FocusForwarder(NumberField panel) {
        this.panel = panel;
    }

    public void focusGained(FocusEvent evt) {
        // Focus coming from a sibling field is internal, so nothing is fired.
        if (panel.isFieldComponent(evt.getOppositeComponent())) {
            return;
        } else {
            panel.fireFocusEvent(new FocusEvent(panel, evt.getID(),
                evt.isTemporary(), evt.getOppositeComponent()));
        }
    }

    public void focusLost(FocusEvent evt) {
        if (panel.isFieldComponent(evt.getOppositeComponent())) {
            return;
        } else {
            // Keeps the event id, temporary flag and opposite component.
            panel.fireFocusEvent(new FocusEvent(panel, evt.getID(),
                evt.isTemporary(), evt.getOppositeComponent()));
        }
    }
}
