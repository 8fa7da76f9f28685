/*
 * Cancels the owning dialog when the Escape key binding fires, clearing its selection and closing
 * it.
 */
package com.daltevex.data.source;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EscapeListener implements ActionListener {
    final SelectTableDialog owner;

    EscapeListener(SelectTableDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
