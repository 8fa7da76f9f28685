// Stand-in for the commercial JIDE class com.jidesoft.status.EmptyStatusBarItem: a blank cell
// that keeps space between status bar items.
package com.jidesoft.status;

import javax.swing.BorderFactory;

public class EmptyStatusBarItem extends StatusBarItem {
    public EmptyStatusBarItem() {
        this("");
    }

    public EmptyStatusBarItem(String name) {
        super(name);
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
    }
}
