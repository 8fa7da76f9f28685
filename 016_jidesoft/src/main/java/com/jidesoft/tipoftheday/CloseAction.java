/*
 * Button action that closes the tip-of-the-day dialog by disposing it when fired. The name passed
 * to the constructor becomes the action's label.
 */
package com.jidesoft.tipoftheday;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
    private static final long serialVersionUID = -1898378884337916557L;
    final TipOfTheDayDialog dialog;

	CloseAction(TipOfTheDayDialog tipOfTheDayDialog, String name) {
        super(name);
        this.dialog = tipOfTheDayDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
