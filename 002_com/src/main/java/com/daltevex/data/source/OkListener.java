/*
 * Confirms the owning dialog when OK fires, storing the selected list entry and closing the
 * dialog.
 */
package com.daltevex.data.source;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
    final SelectTableDialog owner;

    OkListener(SelectTableDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.confirm();
    }
}
