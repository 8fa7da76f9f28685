// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.CommandMenuBar: the
// CommandBar that serves as the window's menu bar.
package com.jidesoft.action;

public class CommandMenuBar extends CommandBar {
    public CommandMenuBar() {
        this("MenuBar");
    }

    public CommandMenuBar(String key) {
        super(key);
        setStretch(true);
    }

    @Override
    public boolean isMenuBar() {
        return true;
    }
}
