// Stand-in for the commercial JIDE class com.jidesoft.status.StatusBar: a bar that lines up its
// items from left to right with a JideBoxLayout; the constraint given with add() ("fix",
// "flexible", "vary") says how an item shares the width.
package com.jidesoft.status;

import com.jidesoft.swing.JideBoxLayout;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBar extends JPanel {
    public StatusBar() {
        setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setName("StatusBar");
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints == null ? JideBoxLayout.FIX : constraints, index);
    }

    private boolean autoAddSeparator = true;

    public boolean isAutoAddSeparator() { return autoAddSeparator; }
    public void setAutoAddSeparator(boolean b) { autoAddSeparator = b; }

    /** The items in the bar, left to right. */
    public Component[] getItems() {
        return getComponents();
    }

    public StatusBarItem getItemByName(String name) {
        for (Component c : getComponents()) {
            if (c instanceof StatusBarItem && name != null && name.equals(c.getName())) {
                return (StatusBarItem) c;
            }
        }
        return null;
    }
}
