/*
 * Action bound to one header column that hides it by calling setFieldVisible(field, false) on the
 * HeaderModel.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HideFieldAction extends AbstractAction{

    final HeaderModel pivot;
    final HeaderColumn field;

    HideFieldAction(HeaderModel pivot, String name, HeaderColumn field) {
        super(name);
        this.pivot = pivot;
        this.field = field;
    }

    public void actionPerformed(ActionEvent e) {
        this.pivot.setFieldVisible(this.field, false);
    }
}
