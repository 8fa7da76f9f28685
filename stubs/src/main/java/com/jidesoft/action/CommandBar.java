// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.CommandBar: a tool
// bar that holds buttons, menus and other components in a row.
package com.jidesoft.action;

import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;

public class CommandBar extends DockableBar {
    private boolean paintBackground = true;

    public CommandBar() {
        this("CommandBar");
    }

    public CommandBar(String key) {
        super(key);
        setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
    }

    /** Adds a button for the action. */
    public AbstractButton addButton(Action action) {
        JButton button = new JButton(action);
        button.setFocusable(false);
        add(button);
        return button;
    }

    public boolean isPaintBackground() { return paintBackground; }
    public void setPaintBackground(boolean b) {
        paintBackground = b;
        setOpaque(b);
    }
}
