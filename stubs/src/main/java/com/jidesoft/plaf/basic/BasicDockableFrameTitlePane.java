// Stand-in for the commercial JIDE Docking Framework class
// com.jidesoft.plaf.basic.BasicDockableFrameTitlePane: only its NoFocusButton, the kind of button
// a DockableFrame's title bar uses, and the updates of a title bar button from its action are
// taken by the callers.
package com.jidesoft.plaf.basic;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

public class BasicDockableFrameTitlePane {
    private BasicDockableFrameTitlePane() {
    }

    /** Shows the action's icon and tooltip on its title bar button, then its state. */
    void updateButtonFromAction(Action action, javax.swing.AbstractButton button) {
        button.setIcon((javax.swing.Icon) action.getValue(Action.SMALL_ICON));
        button.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
        updateButtonState(action, button);
    }

    /** A title bar button is enabled with its action. */
    void updateButtonState(Action action, javax.swing.AbstractButton button) {
        button.setEnabled(action.isEnabled());
    }

    /** A small title bar button that does not take the focus. */
    public static class NoFocusButton extends JButton {
        public NoFocusButton() {
            this(null);
        }

        public NoFocusButton(Action action) {
            super(action);
            setFocusable(false);
            setRequestFocusEnabled(false);
            setMargin(new Insets(0, 2, 0, 2));
        }
    }
}
