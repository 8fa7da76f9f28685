/*
 * Mouse wheel listener that steps a JSpinner by calling the spinner's own "increment" or
 * "decrement" action from its action map. Each wheel event causes at most one step, however many
 * notches it reports. A missing action is skipped.
 */
package com.jidesoft.spinner;

import java.awt.event.ActionEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.Action;
import javax.swing.JSpinner;

final class SpinnerMouseWheelListener implements MouseWheelListener {

    final JSpinner spinner;

    SpinnerMouseWheelListener(JSpinner spinner) {
        this.spinner = spinner;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        // A null or disabled spinner ignores the wheel.
        if (spinner == null || !spinner.isEnabled()) {
            return;
        }

        // A negative rotation (wheel turned away from the user) increments and a positive one
        // decrements. A rotation of -3 still gives a single increment. A rotation of zero, which
        // high-resolution wheels can report, does nothing.
        int rotation = e.getWheelRotation();
        if (rotation < 0) {
            final Action action = spinner.getActionMap().get("increment");
            if (action != null) {
                action.actionPerformed(new ActionEvent(e.getSource(), 0, "increment"));
            }

        }
        else if (rotation > 0) {
            final Action action = spinner.getActionMap().get("decrement");
            if (action != null) {
                action.actionPerformed(new ActionEvent(e.getSource(), 0, "decrement"));
            }
        }
    }
}
