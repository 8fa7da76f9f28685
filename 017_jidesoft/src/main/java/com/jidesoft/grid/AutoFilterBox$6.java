/*
 * Action, labeled with the given name, whose only effect when performed is to hide the owning
 * AutoFilterBox's popup.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AutoFilterBox$6 extends AbstractAction {
    final AutoFilterBox this$0;

    AutoFilterBox$6(AutoFilterBox autofilterbox, String name) {
        super(name);
        this.this$0 = autofilterbox;
    }

    public void actionPerformed(ActionEvent actionevent) {
        this$0.hidePopup();
    }
}
