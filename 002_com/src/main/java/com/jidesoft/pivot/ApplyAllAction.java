/*
 * Swing action labelled with the given name; each time it is performed it calls applyAll on the
 * axis passed in, whatever the event carries.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls applyAll on the axis.
 */
class ApplyAllAction extends AbstractAction {
    final PivotTable owner;
    final PivotAxis axis;

    ApplyAllAction(PivotTable owner, String name, PivotAxis axis) {
        super(name);
        this.owner = owner;
        this.axis = axis;
    }

    public void actionPerformed(ActionEvent e) {
        axis.applyAll();
    }
}
