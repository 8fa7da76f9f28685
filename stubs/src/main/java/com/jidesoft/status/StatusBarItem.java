// Stand-in for the commercial JIDE class com.jidesoft.status.StatusBarItem: one cell of a StatusBar.
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBarItem extends JPanel {
    private static int[] checkFlags;

    public StatusBarItem() {
        this("");
    }

    public StatusBarItem(String name) {
        super(new BorderLayout());
        setName(name);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(0, 2, 0, 2)));
    }

    /** Obfuscator flag the JIDE fragments read; never set here. */
    public static int[] getCheckFlags() {
        return checkFlags;
    }

    public static void setCheckFlags(int[] flags) {
        checkFlags = flags;
    }
}
