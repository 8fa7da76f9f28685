/*
 * Named action that resets the PivotComponent by calling its reset method, which holds all of the
 * reset behaviour.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetPivotAction extends AbstractAction {

    final PivotComponent model;

    ResetPivotAction(PivotComponent model, String name) {
        super(name);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        this.model.reset();
    }
}
