/*
 * Action bound to one header column that makes it visible again by calling setFieldVisible(field,
 * true) on the HeaderModel.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowFieldAction extends AbstractAction{

    final HeaderModel pivot;
    final HeaderColumn field;

    ShowFieldAction(HeaderModel pivot, String name, HeaderColumn field) {
        super(name);
        this.pivot = pivot;
        this.field = field;
    }

    public void actionPerformed(ActionEvent e) {
        this.pivot.setFieldVisible(this.field, true);
    }
}
