// Stand-in for the commercial JIDE Docking Framework class
// com.jidesoft.plaf.basic.BasicDockableFrameTitlePane: only its NoFocusButton, the kind of button
// a DockableFrame's title bar uses, is taken by the callers.
package com.jidesoft.plaf.basic;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

public class BasicDockableFrameTitlePane {
    private BasicDockableFrameTitlePane() {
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
