/*
 * Action tied to one header column; firing it hands that column to HeaderModel.removeField, which
 * does the removal.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveFieldAction extends AbstractAction{

    final HeaderModel pivot;
    final HeaderColumn field;

    RemoveFieldAction(HeaderModel pivot, String name, HeaderColumn field){
        super(name);
        this.pivot = pivot;
        this.field = field;
    }

    public void actionPerformed(ActionEvent e) {
        this.pivot.removeField(this.field);
    }
}
