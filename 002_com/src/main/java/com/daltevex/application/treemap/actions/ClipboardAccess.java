/*
 * Construction asks the default AWT toolkit for the system clipboard and keeps nothing.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Toolkit;

public class ClipboardAccess {
    public ClipboardAccess() {
        Toolkit.getDefaultToolkit().getSystemClipboard();
    }
}
