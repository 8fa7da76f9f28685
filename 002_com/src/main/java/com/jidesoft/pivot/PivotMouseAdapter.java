/*
 * Forwards mouse events to the owning table: presses go to onMousePressed, while clicks and
 * releases both go to onMouseAction; other mouse events are not handled.
 */
package com.jidesoft.pivot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PivotMouseAdapter extends MouseAdapter {
    final PivotTable owner;

    protected PivotMouseAdapter(PivotTable owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.onMousePressed(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.onMouseAction(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        owner.onMouseAction(e);
    }
}
