/*
 * Action, labelled with the given text, that asks the header model to move its field down when it
 * is fired.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FieldDownAction extends AbstractAction {
    final HeaderColumn field;
    final HeaderModel pivot;

    FieldDownAction(HeaderModel pivot, String string, HeaderColumn field) {
        super(string);
        this.pivot = pivot;
        this.field = field;
    }

    public void actionPerformed(ActionEvent e) {
        pivot.moveFieldDown(field);
    }
}
