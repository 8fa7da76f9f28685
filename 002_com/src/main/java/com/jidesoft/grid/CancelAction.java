/*
 * Closes the owning column chooser without applying anything, and records -1 as the dialog result.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
    final ColumnChooserDialog owner;
    
    CancelAction(ColumnChooserDialog owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setDialogResult(-1);
        owner.setVisible(false);
    }
}
