/*
 * Routes the Cancel button's action to the owning dialog's cancel, which clears the selection and
 * closes it.
 */
package com.daltevex.data.source;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    final SelectTableDialog owner;

    CancelListener(SelectTableDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
