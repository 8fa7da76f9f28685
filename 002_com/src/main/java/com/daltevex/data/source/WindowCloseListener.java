/*
 * Turns a window-closing request on the dialog into cancel, which clears the selection and
 * disposes it, since the dialog ignores closing by itself.
 */
package com.daltevex.data.source;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final SelectTableDialog owner;

    WindowCloseListener(SelectTableDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.cancel();
    }
}
