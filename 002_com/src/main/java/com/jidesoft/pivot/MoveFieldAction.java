/*
 * Action bound to one header column; firing it passes that column to HeaderModel.moveField, which
 * decides where the column goes.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveFieldAction extends AbstractAction {

    final HeaderModel pivot;
    final HeaderColumn field;

    MoveFieldAction(HeaderModel pivot, String name, HeaderColumn field) {
        super(name);
        this.pivot = pivot;
        this.field = field;
    }

    public void actionPerformed(ActionEvent e) {
        this.pivot.moveField(field);
    }
}
