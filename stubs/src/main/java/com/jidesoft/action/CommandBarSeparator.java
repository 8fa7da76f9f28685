// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.CommandBarSeparator: the
// separator between groups of buttons on a command bar; a thin line across the bar.
package com.jidesoft.action;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CommandBarSeparator extends JSeparator {
    public CommandBarSeparator() {
        this(SwingConstants.VERTICAL);
    }

    public CommandBarSeparator(int orientation) {
        super(orientation);
    }
}
