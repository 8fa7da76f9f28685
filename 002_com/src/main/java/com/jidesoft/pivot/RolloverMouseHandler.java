/*
 * Sets the header column's button model to rollover whenever the mouse moves over the column; this
 * handler never clears the flag.
 */
package com.jidesoft.pivot;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class RolloverMouseHandler extends MouseMotionAdapter {
    final HeaderColumn owner;

    RolloverMouseHandler(HeaderColumn owner) {
        this.owner = owner;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        this.owner.getModel().setRollover(true);
    }
}
