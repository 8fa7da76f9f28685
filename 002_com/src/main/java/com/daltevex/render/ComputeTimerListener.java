/*
 * Calls the owner's startUpdate when the Swing timer fires, so a rebuild begins after the
 * invalidation delay has passed.
 */
package com.daltevex.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComputeTimerListener implements ActionListener {
    final TableViewModel owner;

    ComputeTimerListener(TableViewModel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.startUpdate();
    }
}
